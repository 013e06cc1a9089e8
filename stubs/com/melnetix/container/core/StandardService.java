/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 */
package com.melnetix.container.core;

import com.melnetix.container.Service;
import com.melnetix.container.connector.Connector;

import java.util.Arrays;

public class StandardService extends org.apache.catalina.core.StandardService implements Service {

    @Override
    public Connector[] findConnectors() {
        return Arrays.stream(super.findConnectors()).toArray(Connector[]::new);
    }
}
