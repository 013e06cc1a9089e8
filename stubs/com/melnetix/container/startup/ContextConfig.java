/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 */
package com.melnetix.container.startup;

public class ContextConfig extends org.apache.catalina.startup.ContextConfig {
}
