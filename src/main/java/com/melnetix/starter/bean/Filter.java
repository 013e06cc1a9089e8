/*
 * Groups CORS and remote filter settings. cors can be swapped through its setter; remote is final,
 * so it changes only through its own setters.
 */
package com.melnetix.starter.bean;

public class Filter {

    private CorsFilterConfig cors = new CorsFilterConfig();

    private final RemoteFilterConfigBean remote = new RemoteFilterConfigBean();

    public RemoteFilterConfigBean getRemote() {
        return remote;
    }

    public CorsFilterConfig getCors() {
        return cors;
    }

    public void setCors(final CorsFilterConfig cors) {
        this.cors = cors;
    }
}
