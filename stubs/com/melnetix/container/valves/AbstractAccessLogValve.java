/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 * Tomcat has no ascii-to-native switch; here it is plain state that nothing reads.
 */
package com.melnetix.container.valves;

public abstract class AbstractAccessLogValve extends org.apache.catalina.valves.AbstractAccessLogValve {

    private static volatile boolean asciiToNative;

    public static void setAsciiToNative(boolean asciiToNative) {
        AbstractAccessLogValve.asciiToNative = asciiToNative;
    }
}
