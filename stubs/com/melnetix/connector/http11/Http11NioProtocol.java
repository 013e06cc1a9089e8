/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 */
package com.melnetix.connector.http11;

public class Http11NioProtocol extends org.apache.coyote.http11.Http11NioProtocol implements AbstractHttp11Protocol<org.apache.tomcat.util.net.NioChannel> {
}
