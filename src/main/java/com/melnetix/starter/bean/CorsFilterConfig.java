package com.melnetix.starter.bean;

public class CorsFilterConfig implements CorsFilter {
    private boolean enabled = false;
    private boolean supportCredentials = false;
    /**
     * Null by default, unlike methods and headers, so a caller must set origins explicitly.
     */
    private String allowedOrigins;
    private String allowedMethods = "GET,POST,HEAD,OPTIONS";
    private String allowedHeaders
            = "Origin, Accept, X-Requested-With, Content-Type, Access-Control-Request-Method, Access-Control-Request-Headers";
    private String exposedHeaders;
    /**
     * Stored as text; the setter accepts any string without checking that it is numeric.
     */
    private String preflightMaxAge = "1800";
    private String urlPatterns = "/*";

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Setters here return nothing, so unlike LocalFileService they cannot be chained.
     */
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isSupportCredentials() {
        return this.supportCredentials;
    }

    public void setSupportCredentials(final boolean supportCredentials) {
        this.supportCredentials = supportCredentials;
    }

    @Override
    public String getAllowedOrigins() {
        return this.allowedOrigins;
    }

    public void setAllowedOrigins(final String allowedOrigins) {
        this.allowedOrigins = allowedOrigins;
    }

    @Override
    public String getAllowedMethods() {
        return this.allowedMethods;
    }

    public void setAllowedMethods(final String allowedMethods) {
        this.allowedMethods = allowedMethods;
    }

    @Override
    public String getAllowedHeaders() {
        return this.allowedHeaders;
    }

    public void setAllowedHeaders(final String allowedHeaders) {
        this.allowedHeaders = allowedHeaders;
    }

    @Override
    public String getExposedHeaders() {
        return this.exposedHeaders;
    }

    public void setExposedHeaders(final String exposedHeaders) {
        this.exposedHeaders = exposedHeaders;
    }

    @Override
    public String getPreflightMaxAge() {
        return this.preflightMaxAge;
    }

    public void setPreflightMaxAge(final String preflightMaxAge) {
        this.preflightMaxAge = preflightMaxAge;
    }

    @Override
    public String getUrlPatterns() {
        return this.urlPatterns;
    }

    public void setUrlPatterns(final String urlPatterns) {
        this.urlPatterns = urlPatterns;
    }
}
