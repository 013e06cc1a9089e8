package com.melnetix.starter.bean;

/**
 * SSL settings.
 */
public class Ssl {

    /**
     * Whether a client certificate is not asked for, asked for, or required.
     */
    public enum ClientAuth {
        NONE, WANT, NEED
    }
}
