/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 */
package com.melnetix.container;

public interface Container extends org.apache.catalina.Container {
}
