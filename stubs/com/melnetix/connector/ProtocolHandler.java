/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 */
package com.melnetix.connector;

public interface ProtocolHandler extends org.apache.coyote.ProtocolHandler {
}
