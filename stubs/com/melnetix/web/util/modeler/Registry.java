/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 */
package com.melnetix.web.util.modeler;

public class Registry extends org.apache.tomcat.util.modeler.Registry {
}
