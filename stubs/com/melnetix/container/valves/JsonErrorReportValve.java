/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 */
package com.melnetix.container.valves;

import com.melnetix.container.Valve;

public class JsonErrorReportValve extends org.apache.catalina.valves.JsonErrorReportValve implements Valve {
}
