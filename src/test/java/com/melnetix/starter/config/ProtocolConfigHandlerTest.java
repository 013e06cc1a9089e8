/*
 * Starts one container per test from a settings file and reads the protocol handler of its
 * connector. The tests check that each connector setting reaches the handler, that unset keys and
 * sizes of zero or less keep the values the test expects as defaults, that max-threads is capped,
 * and that io-mode selects the NIO2 or APR protocol while still serving requests. startedProtocol
 * stores the container in a field, so the @AfterEach stop shuts it down even when an assertion
 * fails.
 */
package com.melnetix.starter.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnetix.connector.http11.Http11AprProtocol;
import com.melnetix.connector.http11.Http11Nio2Protocol;
import com.melnetix.container.startup.ServletContainer;
import com.melnetix.starter.Servers;
import com.melnetix.starter.service.StandardMelneTixStarer;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.coyote.http11.AbstractHttp11Protocol;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProtocolConfigHandlerTest {

    @TempDir
    Path dir;

    /**
     * Set by startedProtocol; stays null if a test fails before configuring, hence the null check
     * in stop.
     */
    private ServletContainer container;

    @AfterEach
    void stop() throws Exception {
        if (container != null) {
            container.stop();
        }
    }

    private AbstractHttp11Protocol<?> startedProtocol(String settings) throws Exception {
        int port = Servers.freePort();
        StandardMelneTixStarer starter = Servers.configure(dir, "application.properties", Servers.loopback(dir, port) + settings);
        container = starter.getMelnetix();
        container.start();
        // Confirms the connector bound the port written into the settings, so the getters below
        // read the server actually listening.
        assertEquals(port, container.getConnector().getLocalPort());
        // Every test reads HTTP/1.1 settings, so the handler is cast to AbstractHttp11Protocol
        // whatever io mode was chosen.
        return (AbstractHttp11Protocol<?>) container.getConnector().getProtocolHandler();
    }

    @Test
    void everySettingReachesTheStartedProtocolHandler() throws Exception {
        // Sizes carry a KB suffix: 16KB is expected as 16 * 1024 = 16384 bytes and 2KB as 2048;
        // max-swallow-size=-1 is passed through as -1.
        AbstractHttp11Protocol<?> protocol = startedProtocol(String.join("\n",
                "server.max-http-header-size=16KB",
                "server.melnetix.max-save-post-size=2KB",
                "server.melnetix.max-swallow-size=-1",
                "server.melnetix.connection-timeout=15000",
                "server.melnetix.connection-linger=3",
                "server.melnetix.connection-upload-timeout=120000",
                "server.melnetix.keep-alive-timeout=25000",
                "server.melnetix.selector-timeout=500",
                "server.melnetix.disable-upload-timeout=false",
                "server.melnetix.max-connections=300",
                "server.melnetix.max-header-count=50",
                "server.melnetix.accept-count=30",
                "server.melnetix.processor-cache=40",
                "server.melnetix.max-keep-alive-requests=20",
                "server.melnetix.max-extension-size=1024",
                "server.melnetix.max-trailer-size=2048",
                "server.melnetix.reject-illegal-header=false",
                "server.melnetix.restricted-user-agents=.*Bot.*",
                "server.melnetix.tcp-no-delay=false",
                "server.melnetix.use-keep-alive-response-header=false",
                "server.melnetix.use-send-file=false"));
        assertEquals("127.0.0.1", protocol.getAddress().getHostAddress());
        assertEquals(16 * 1024, protocol.getMaxHttpHeaderSize());
        assertEquals(2 * 1024, protocol.getMaxSavePostSize());
        assertEquals(-1, protocol.getMaxSwallowSize());
        assertEquals(15000, protocol.getConnectionTimeout());
        assertEquals(3, protocol.getConnectionLinger());
        assertEquals(120000, protocol.getConnectionUploadTimeout());
        assertEquals(25000, protocol.getKeepAliveTimeout());
        // selector-timeout exists only on the NIO handler, so this cast relies on the default io
        // mode giving Http11NioProtocol.
        assertEquals(500, ((org.apache.coyote.http11.Http11NioProtocol) protocol).getSelectorTimeout());
        assertFalse(protocol.getDisableUploadTimeout());
        assertEquals(300, protocol.getMaxConnections());
        assertEquals(50, protocol.getMaxHeaderCount());
        assertEquals(30, protocol.getAcceptCount());
        assertEquals(40, protocol.getProcessorCache());
        assertEquals(20, protocol.getMaxKeepAliveRequests());
        assertEquals(1024, protocol.getMaxExtensionSize());
        assertEquals(2048, protocol.getMaxTrailerSize());
        assertFalse(protocol.getRejectIllegalHeader());
        assertEquals(".*Bot.*", protocol.getRestrictedUserAgents());
        assertFalse(protocol.getTcpNoDelay());
        assertFalse(protocol.getUseKeepAliveResponseHeader());
        assertFalse(protocol.getUseSendfile());
    }

    @Test
    void unsetKeysAndSizesOfZeroOrLessKeepTheContainerDefaults() throws Exception {
        // A header size of 0 and a negative size of -1KB are ignored rather than applied; the
        // other keys are not set at all, so every value asserted below is what the test expects as
        // the container default.
        AbstractHttp11Protocol<?> protocol = startedProtocol("server.max-http-header-size=0\nserver.melnetix.max-save-post-size=-1KB\n");
        assertEquals(8192, protocol.getMaxHttpHeaderSize());
        assertEquals(4096, protocol.getMaxSavePostSize());
        assertEquals(2 * 1024 * 1024, protocol.getMaxSwallowSize());
        assertEquals(60000, protocol.getConnectionTimeout());
        assertEquals(8192, protocol.getMaxConnections());
        assertEquals(100, protocol.getMaxKeepAliveRequests());
        assertTrue(protocol.getTcpNoDelay());
        assertTrue(protocol.getUseSendfile());
    }

    @Test
    void threadsAreCappedByTheLicence() throws Exception {
        // max-threads=50 is expected to come out as 5, while min-spare-threads=3 passes unchanged.
        AbstractHttp11Protocol<?> protocol = startedProtocol("server.melnetix.max-threads=50\nserver.melnetix.min-spare-threads=3\n");
        assertEquals(5, protocol.getMaxThreads());
        assertEquals(3, protocol.getMinSpareThreads());
    }

    @Test
    void requestHeadersOverTheMaximumSizeAreRefused() throws Exception {
        // A 1KB header limit: the plain request gets through to 404, while a header with a
        // 2048-character value exceeds the limit and is answered 400.
        startedProtocol("server.max-http-header-size=1KB\n");
        int port = container.getConnector().getLocalPort();
        assertEquals(404, Servers.get(port, "/missing").statusCode());
        assertEquals(400, Servers.get(port, "/missing", "X-Padding", "x".repeat(2048)).statusCode());
    }

    @Test
    void nio2ModeServesOverTheNio2Protocol() throws Exception {
        AbstractHttp11Protocol<?> protocol = startedProtocol("server.melnetix.io-mode=nio2\n");
        assertInstanceOf(Http11Nio2Protocol.class, protocol);
        assertEquals(404, Servers.get(container.getConnector().getLocalPort(), "/missing").statusCode());
    }

    @Test
    void aprModeServesAFileOverTheAprProtocol() throws Exception {
        Files.writeString(Files.createDirectories(dir.resolve("www")).resolve("a.txt"), "served");
        // APR mode plus a document base pointing at dir/www, so /a.txt is served from the file
        // written just before.
        AbstractHttp11Protocol<?> protocol = startedProtocol("server.melnetix.io-mode=apr\nserver.melnetix.doc-base-path=" + dir.resolve("www") + "\n");
        assertInstanceOf(Http11AprProtocol.class, protocol);
        HttpResponse<String> response = Servers.get(container.getConnector().getLocalPort(), "/a.txt");
        assertEquals(200, response.statusCode());
        assertEquals("served", response.body());
    }
}
