/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 */
package com.melnetix.container.valves;

import com.melnetix.container.Valve;

public class RemoteIpValve extends org.apache.catalina.valves.RemoteIpValve implements Valve {
}
