/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 */
package com.melnetix.container.core;

import com.melnetix.container.Context;

public class StandardContext extends org.apache.catalina.core.StandardContext implements Context {
}
