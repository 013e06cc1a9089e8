/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core), whose
 * LegacyCookieProcessor is final.
 */
package com.melnetix.web.util.http;

import java.nio.charset.Charset;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.tomcat.util.http.CookieProcessor;
import org.apache.tomcat.util.http.MimeHeaders;
import org.apache.tomcat.util.http.ServerCookies;

/**
 * Parses and writes cookies the legacy (RFC 2109) way.
 */
public class LegacyCookieProcessor implements CookieProcessor {

    private final CookieProcessor legacy = new org.apache.tomcat.util.http.LegacyCookieProcessor();

    @Override
    public void parseCookieHeader(MimeHeaders headers, ServerCookies serverCookies) {
        legacy.parseCookieHeader(headers, serverCookies);
    }

    @Override
    @Deprecated
    public String generateHeader(Cookie cookie) {
        return legacy.generateHeader(cookie);
    }

    @Override
    public String generateHeader(Cookie cookie, HttpServletRequest request) {
        return legacy.generateHeader(cookie, request);
    }

    @Override
    public Charset getCharset() {
        return legacy.getCharset();
    }
}
