/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 */
package com.melnetix.container.connector;

import com.melnetix.connector.ProtocolHandler;

public class Connector extends org.apache.catalina.connector.Connector {

    /**
     * @param protocol the class name of the protocol handler, e.g. one of IoMode's class names
     */
    public Connector(String protocol) {
        super(protocol);
    }

    @Override
    public ProtocolHandler getProtocolHandler() {
        return (ProtocolHandler) super.getProtocolHandler();
    }
}
