/*
 * Read-only view of CORS settings; origins, methods, headers, max age and URL patterns are all
 * plain strings.
 */
package com.melnetix.starter.bean;

public interface CorsFilter {
    boolean isEnabled();

    boolean isSupportCredentials();

    String getAllowedOrigins();

    String getAllowedMethods();

    String getAllowedHeaders();

    String getExposedHeaders();

    String getPreflightMaxAge();

    String getUrlPatterns();
}
