package com.melnetix.starter.utils;

import java.util.function.Supplier;

import org.springframework.boot.context.properties.PropertyMapper.Source;

/**
 * Maps a value from a source to a setter, handed on to Spring Boot's PropertyMapper: unless
 * alwaysApplyingWhenNonNull is used, a null value is passed on too.
 */
public final class PropertyMapper {

    private final org.springframework.boot.context.properties.PropertyMapper mapper;

    private PropertyMapper(org.springframework.boot.context.properties.PropertyMapper mapper) {
        this.mapper = mapper;
    }

    public static PropertyMapper get() {
        return new PropertyMapper(org.springframework.boot.context.properties.PropertyMapper.get());
    }

    public PropertyMapper alwaysApplyingWhenNonNull() {
        return new PropertyMapper(mapper.alwaysApplyingWhenNonNull());
    }

    public <T> Source<T> from(T value) {
        return mapper.from(value);
    }

    public <T> Source<T> from(Supplier<T> supplier) {
        return mapper.from(supplier);
    }
}
