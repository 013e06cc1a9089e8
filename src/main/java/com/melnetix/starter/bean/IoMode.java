package com.melnetix.starter.bean;

/**
 * Enumeration of the different I/O modes.
 */
public enum IoMode {
    /**
     * The NIO HTTP protocol.
     */
    NIO("com.melnetix.connector.http11.Http11NioProtocol"),

    /**
     * The NIO2 HTTP protocol.
     */
    NIO2("com.melnetix.connector.http11.Http11Nio2Protocol"),

    /**
     * The APR HTTP protocol.
     */
    APR("com.melnetix.connector.http11.Http11AprProtocol");

    /**
     * Fully qualified protocol class name, kept as text, so a wrong name only shows up where it is
     * resolved.
     */
    private final String className;

    IoMode(String className) {
        this.className = className;
    }

    public String getClassName() {
        return this.className;
    }
}
