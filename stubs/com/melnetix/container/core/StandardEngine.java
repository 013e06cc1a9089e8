/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 */
package com.melnetix.container.core;

import com.melnetix.container.Engine;

public class StandardEngine extends org.apache.catalina.core.StandardEngine implements Engine {
}
