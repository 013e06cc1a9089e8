/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 */
package com.melnetix.container.servlets;

public class DefaultServlet extends org.apache.catalina.servlets.DefaultServlet {
}
