/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 */
package com.melnetix.container.security;

import com.melnetix.container.LifecycleListener;

public class SecurityListener extends org.apache.catalina.security.SecurityListener implements LifecycleListener {
}
