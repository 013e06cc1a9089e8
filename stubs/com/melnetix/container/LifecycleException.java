/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 */
package com.melnetix.container;

public class LifecycleException extends Exception {

    public LifecycleException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
