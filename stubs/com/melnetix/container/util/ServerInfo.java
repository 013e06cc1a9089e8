/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 * The server's E number names the product edition to the licence SDK; Tomcat has none, so it is
 * plain state here.
 */
package com.melnetix.container.util;

public final class ServerInfo {

    private static final String SERVER_E_NUMBER = "";

    private ServerInfo() {
    }

    public static String getServerNumber() {
        return org.apache.catalina.util.ServerInfo.getServerNumber();
    }

    public static String getServerENumber() {
        return SERVER_E_NUMBER;
    }
}
