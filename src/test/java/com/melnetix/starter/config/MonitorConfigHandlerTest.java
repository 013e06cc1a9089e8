/*
 * Starts one container from a settings file with mbeanregistry.enabled=false, first checks that it
 * answers requests, and then expects the platform MBean server to hold no names in the Tomcat
 * domain. The container is stopped in a finally block so a failed assertion still frees the port.
 */
package com.melnetix.starter.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnetix.container.startup.ServletContainer;
import com.melnetix.starter.Servers;

import java.lang.management.ManagementFactory;
import java.nio.file.Path;

import javax.management.ObjectName;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The MBean registry is JVM-wide, so this runs in a JVM of its own (see the Surefire settings).
 */
class MonitorConfigHandlerTest {

    @Test
    void disabledRegistryRegistersNoMBeans(@TempDir Path dir) throws Exception {
        int port = Servers.freePort();
        ServletContainer container = Servers.configure(dir, "application.properties",
                Servers.loopback(dir, port) + "server.melnetix.mbeanregistry.enabled=false\n").getMelnetix();
        container.start();
        try {
            // Proves the container is running before the registry is checked, so an empty result
            // cannot come from a server that never started.
            assertEquals(404, Servers.get(port, "/missing").statusCode());
            // The pattern Tomcat:* matches every name in that domain; an empty set means nothing
            // was registered there.
            assertTrue(ManagementFactory.getPlatformMBeanServer().queryNames(new ObjectName("Tomcat:*"), null).isEmpty());
        } finally {
            container.stop();
        }
    }
}
