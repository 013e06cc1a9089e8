/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 */
package com.melnetix.container.valves;

import com.melnetix.container.Valve;

public class StuckThreadDetectionValve extends org.apache.catalina.valves.StuckThreadDetectionValve implements Valve {
}
