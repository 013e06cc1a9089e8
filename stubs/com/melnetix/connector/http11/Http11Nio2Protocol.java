/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 */
package com.melnetix.connector.http11;

public class Http11Nio2Protocol extends org.apache.coyote.http11.Http11Nio2Protocol implements AbstractHttp11Protocol<org.apache.tomcat.util.net.Nio2Channel> {
}
