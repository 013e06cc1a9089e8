/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 */
package com.melnetix.container;

import com.melnetix.container.connector.Connector;

public interface Service extends org.apache.catalina.Service {

    @Override
    Connector[] findConnectors();
}
