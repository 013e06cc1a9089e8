/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 */
package com.melnetix.connector.http2;

public class Http2Protocol extends org.apache.coyote.http2.Http2Protocol {
}
