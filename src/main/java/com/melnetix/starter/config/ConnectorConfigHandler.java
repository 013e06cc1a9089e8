/*
 * Creates one connector from the settings and adds it to the container's service: the I/O mode's
 * class name selects the protocol and server.port gives the port.
 */
package com.melnetix.starter.config;

import com.melnetix.container.connector.Connector;
import com.melnetix.container.startup.ServletContainer;
import com.melnetix.juli.logging.Log;
import com.melnetix.juli.logging.LogFactory;
import com.melnetix.starter.bean.MelneTixProperties;

/**
 * Adds the container's connector: its protocol comes from the I/O mode, its port from server.port.
 */
public class ConnectorConfigHandler implements ConfigHandler {

    private static final Log log = LogFactory.getLog(ConnectorConfigHandler.class);

    private ServletContainer melnetix;

    public ConnectorConfigHandler(ServletContainer melnetix) {
        this.melnetix = melnetix;
    }

    @Override
    public void config(MelneTixProperties melneTixProperties) {
        if (log.isTraceEnabled()) {
            log.trace("MelneTix Connector Config Start.");
        }
        // Fails with a NullPointerException if the I/O mode was set to null.
        Connector connector = new Connector(melneTixProperties.getMelnetix().getIoMode().getClassName());
        connector.setPort(melneTixProperties.getPort());
        // Each call adds another connector; the handler keeps no record of earlier ones.
        melnetix.getService().addConnector(connector);
        if (log.isTraceEnabled()) {
            log.trace("MelneTix Connector Config End.");
        }
    }
}
