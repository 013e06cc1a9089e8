/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 */
package com.melnetix.connector.http11;

public class Http11AprProtocol extends org.apache.coyote.http11.Http11AprProtocol implements AbstractHttp11Protocol<Long> {
}
