/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 */
package com.melnetix.container;

/**
 * The states are Tomcat's own, so they compare equal to what a component's getState() returns.
 */
public final class LifecycleState {

    public static final org.apache.catalina.LifecycleState FAILED = org.apache.catalina.LifecycleState.FAILED;

    private LifecycleState() {
    }
}
