/*
 * Disables the modeler Registry when the mbeanregistry setting is not enabled and otherwise does
 * nothing. This handler can therefore turn registration off but never back on.
 */
package com.melnetix.starter.config;

import com.melnetix.container.startup.ServletContainer;
import com.melnetix.juli.logging.Log;
import com.melnetix.juli.logging.LogFactory;
import com.melnetix.starter.bean.MelneTixProperties;
import com.melnetix.web.util.modeler.Registry;

public class MonitorConfigHandler implements ConfigHandler {

    private static final Log log = LogFactory.getLog(MonitorConfigHandler.class);

    private ServletContainer melnetix;

    public MonitorConfigHandler(ServletContainer melnetix) {
        this.melnetix = melnetix;
    }

    @Override
    public void config(MelneTixProperties melneTixProperties) {
        if (log.isTraceEnabled()) {
            log.trace("MelneTix Monitor Config Start.");
        }

        // Registry.disableRegistry is a static call, so its effect is not limited to the container
        // held by this handler.
        if (!melneTixProperties.getMelnetix().getMbeanregistry().isEnabled()) {
            Registry.disableRegistry();
        }
        if (log.isTraceEnabled()) {
            log.trace("MelneTix Monitor Config End.");
        }
    }
}
