package com.melnetix.starter.utils;

/**
 * String checks such as hasText, hasLength and isEmpty, handed on to Spring's StringUtils.
 */
public abstract class StringUtils extends org.springframework.util.StringUtils {
}
