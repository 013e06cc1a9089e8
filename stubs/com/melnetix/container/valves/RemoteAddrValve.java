/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core), whose
 * RemoteAddrValve is final.
 */
package com.melnetix.container.valves;

import com.melnetix.container.Valve;

import java.io.IOException;

import javax.servlet.ServletException;

import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.valves.RequestFilterValve;
import org.apache.juli.logging.Log;
import org.apache.juli.logging.LogFactory;

/**
 * Allows or denies a request by the client's address, matched against the allow and deny patterns.
 */
public class RemoteAddrValve extends RequestFilterValve implements Valve {

    private static final Log log = LogFactory.getLog(RemoteAddrValve.class);

    @Override
    public void invoke(Request request, Response response) throws IOException, ServletException {
        process(request.getRequest().getRemoteAddr(), request, response);
    }

    @Override
    protected Log getLog() {
        return log;
    }
}
