/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 * An AccessLogValve that writes the W3C extended format: the pattern is parsed by Tomcat's
 * ExtendedAccessLogValve, and the file starts with the format's header lines.
 */
package com.melnetix.container.valves;

import org.apache.catalina.util.ServerInfo;

public class ExtendedAccessLogValve extends AccessLogValve {

    private final ExtendedFormat format = new ExtendedFormat();

    @Override
    protected AccessLogElement[] createLogElements() {
        format.setPattern(pattern);
        return format.logElements();
    }

    @Override
    public void setIpv6Canonical(boolean ipv6Canonical) {
        super.setIpv6Canonical(ipv6Canonical);
        format.setIpv6Canonical(ipv6Canonical);
    }

    @Override
    public void setRequestAttributesEnabled(boolean requestAttributesEnabled) {
        super.setRequestAttributesEnabled(requestAttributesEnabled);
        format.setRequestAttributesEnabled(requestAttributesEnabled);
    }

    @Override
    protected synchronized void open() {
        super.open();
        if (currentLogFile.length() == 0) {
            writer.println("#Fields: " + pattern);
            writer.println("#Version: 2.0");
            writer.println("#Software: " + ServerInfo.getServerInfo());
        }
    }

    /**
     * Parses extended patterns; its elements read their settings from here.
     */
    private static final class ExtendedFormat extends org.apache.catalina.valves.ExtendedAccessLogValve {

        private AccessLogElement[] logElements() {
            return logElements;
        }
    }
}
