/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 * Tomcat's LifecycleException is final, so this class wraps an embedded Tomcat rather than
 * extending it, and its start and stop throw the container's own LifecycleException.
 */
package com.melnetix.container.startup;

import com.melnetix.container.Context;
import com.melnetix.container.Engine;
import com.melnetix.container.Host;
import com.melnetix.container.LifecycleException;
import com.melnetix.container.Service;
import com.melnetix.container.connector.Connector;
import com.melnetix.container.core.StandardEngine;
import com.melnetix.container.core.StandardHost;
import com.melnetix.container.core.StandardService;
import org.apache.catalina.Server;
import org.apache.catalina.Wrapper;
import org.apache.catalina.core.AprLifecycleListener;
import org.apache.catalina.startup.Tomcat;

public class ServletContainer {

    private static final String NAME = "Tomcat";

    private static final String HOST_NAME = "localhost";

    private final Tomcat tomcat = new Tomcat();

    public void setBaseDir(String basedir) {
        tomcat.setBaseDir(basedir);
    }

    public void enableNaming() {
        tomcat.enableNaming();
    }

    public Server getServer() {
        Server server = tomcat.getServer();
        // Tomcat's getServer adds a plain StandardService, so that service is swapped once for the
        // container's own type; later calls find a Service and leave the server as it is.
        if (!(server.findServices()[0] instanceof Service)) {
            server.removeService(server.findServices()[0]);
            StandardService service = new StandardService();
            service.setName(NAME);
            server.addService(service);
            // As a standard server configuration does: loads the APR/native library when present.
            server.addLifecycleListener(new AprLifecycleListener());
        }
        return server;
    }

    public Service getService() {
        return (Service) getServer().findServices()[0];
    }

    public Engine getEngine() {
        Service service = getService();
        if (service.getContainer() == null) {
            StandardEngine engine = new StandardEngine();
            engine.setName(NAME);
            engine.setDefaultHost(HOST_NAME);
            service.setContainer(engine);
        }
        return (Engine) service.getContainer();
    }

    public Host getHost() {
        Engine engine = getEngine();
        if (engine.findChildren().length == 0) {
            StandardHost host = new StandardHost();
            host.setName(HOST_NAME);
            engine.addChild(host);
        }
        return (Host) engine.findChildren()[0];
    }

    /**
     * The first connector of the service; it must have been added with the container's own
     * Connector type.
     */
    public Connector getConnector() {
        // With no connector in the service this throws ArrayIndexOutOfBoundsException, unlike
        // Tomcat 9's getConnector, which creates and adds an HTTP/1.1 connector.
        return getService().findConnectors()[0];
    }

    public void start() throws LifecycleException {
        try {
            getServer().start();
        } catch (org.apache.catalina.LifecycleException e) {
            throw new LifecycleException(e);
        }
    }

    public void stop() throws LifecycleException {
        try {
            getServer().stop();
        } catch (org.apache.catalina.LifecycleException e) {
            throw new LifecycleException(e);
        }
    }

    public void destroy() throws LifecycleException {
        try {
            getServer().destroy();
        } catch (org.apache.catalina.LifecycleException e) {
            throw new LifecycleException(e);
        }
    }

    public static Wrapper addServlet(Context context, String servletName, String servletClass) {
        return Tomcat.addServlet(context, servletName, servletClass);
    }

    public static void addDefaultMimeTypeMappings(Context context) {
        Tomcat.addDefaultMimeTypeMappings(context);
    }
}
