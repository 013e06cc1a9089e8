/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 */
package com.melnetix.container.loader;

public class WebappLoader extends org.apache.catalina.loader.WebappLoader {
}
