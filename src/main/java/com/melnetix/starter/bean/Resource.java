/*
 * Holds resource caching settings: an on/off switch, a time-to-live, a per-object size cap and a
 * total cache size cap. Each has a fixed default that its setter can replace, and nothing here
 * checks ranges.
 */
package com.melnetix.starter.bean;

public class Resource {

    private boolean allowCaching = true;
    private long cacheTtl = 5000L;
    private Integer cacheObjectMaxSize = 512;
    /**
     * 10 * 1024L evaluates to 10240. The accessors box this primitive as Long, so a null passed to
     * setCacheMaxSize cannot be stored and fails with a NullPointerException on unboxing.
     */
    private long cacheMaxSize = 10 * 1024L;

    public Long getCacheMaxSize() {
        return cacheMaxSize;
    }

    public void setCacheMaxSize(Long cacheMaxSize) {
        this.cacheMaxSize = cacheMaxSize;
    }

    public boolean isAllowCaching() {
        return allowCaching;
    }

    public void setAllowCaching(boolean allowCaching) {
        this.allowCaching = allowCaching;
    }

    public long getCacheTtl() {
        return cacheTtl;
    }

    public void setCacheTtl(long cacheTtl) {
        this.cacheTtl = cacheTtl;
    }

    public Integer getCacheObjectMaxSize() {
        return cacheObjectMaxSize;
    }

    public void setCacheObjectMaxSize(Integer cacheObjectMaxSize) {
        this.cacheObjectMaxSize = cacheObjectMaxSize;
    }
}
