package com.melnetix.starter.config;

import com.melnetix.container.startup.ServletContainer;
import com.melnetix.starter.bean.MelneTixProperties;

/**
 * Runs the config handlers in order. The server container handler comes first, because it sets
 * the base directory that the container reads when it is first asked for its server, engine or
 * host, and the handlers below ask for them when they are created.
 */
public class ConfigHandlerHolder {

    public static void configComponents(MelneTixProperties melneTixProperties, ServletContainer melnetix) {
        new ServerContainerHandler(melnetix).config(melneTixProperties);
        new MonitorConfigHandler(melnetix).config(melneTixProperties);
        new ConnectorConfigHandler(melnetix).config(melneTixProperties);
        new ProtocolConfigHandler(melnetix).config(melneTixProperties);
        new EngineConfigHandler(melnetix).config(melneTixProperties);
        new HostConfigHandler(melnetix).config(melneTixProperties);
        new ContextConfigHandler(melnetix).config(melneTixProperties);
    }
}
