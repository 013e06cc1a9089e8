/*
 * Exercises the starter end to end: configuring from a properties and from a YAML file and serving
 * a file, finding the settings file at server.config.location or else in the default places under
 * user.dir, and the exit status of main run in a child JVM. Tests change the user.dir and
 * server.config.location system properties; restore puts both back after each test so later tests
 * start from the same state.
 */
package com.melnetix.starter.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melnetix.starter.Servers;
import com.melnetix.starter.exception.WebServerException;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StandardMelneTixStarerTest {

    /**
     * Read when the test instance is created, before any test changes user.dir.
     */
    private final String userDir = System.getProperty("user.dir");

    @TempDir
    Path dir;

    @AfterEach
    void restore() {
        System.setProperty("user.dir", userDir);
        System.clearProperty("server.config.location");
    }

    @Test
    void servesTheDocumentBaseFromPropertiesAndFromYaml() throws Exception {
        Path docs = Files.createDirectories(dir.resolve("docs"));
        Files.writeString(docs.resolve("hello.txt"), "hello");

        int port = Servers.freePort();
        // Properties form; the YAML form below writes the same settings as nested keys with its
        // own base directory and a fresh port.
        assertServesHello(Servers.configure(dir, "application.properties", Servers.loopback(dir, port)
                + "server.melnetix.doc-base-path=" + docs + "\n"), port);

        port = Servers.freePort();
        assertServesHello(Servers.configure(dir, "application.yml", "server:\n  address: 127.0.0.1\n  port: " + port
                + "\n  melnetix:\n    basedir: " + dir.resolve("yaml") + "\n    doc-base-path: " + docs + "\n"), port);
    }

    private static void assertServesHello(StandardMelneTixStarer starter, int port) throws Exception {
        starter.getMelnetix().start();
        try {
            HttpResponse<String> response = Servers.get(port, "/hello.txt");
            assertEquals(200, response.statusCode());
            assertEquals("hello", response.body());
            // The content type is expected without a charset parameter.
            assertEquals("text/plain", response.headers().firstValue("Content-Type").orElse(""));
        } finally {
            starter.getMelnetix().stop();
        }
    }

    @Test
    void settingsFileIsLookedUpAtTheSetLocationFirstThenInTheDefaultPlaces() throws Exception {
        // Pointing user.dir at the temporary directory makes the default lookup search conf/ and
        // the directory itself there.
        System.setProperty("user.dir", dir.toString());
        Files.writeString(Files.createDirectories(dir.resolve("conf")).resolve("lookup.properties"), "server.port=7001\n");
        Path located = Files.writeString(dir.resolve("located.properties"), "server.port=7002\n");

        assertEquals(7002, configuredPort(located.toString()));
        // The classpath: form, with or without a leading slash, is expected to find the test
        // resource, which holds port 7003.
        assertEquals(7003, configuredPort("classpath:located-on-classpath.properties"));
        assertEquals(7003, configuredPort("classpath:/located-on-classpath.properties"));
        assertEquals(7005, configuredPort(Files.writeString(dir.resolve("located.yml"), "server: {port: 7005}\n").toString()));
        String malformed = Files.writeString(dir.resolve("malformed.yml"), "server: [\n").toString();
        // A malformed YAML file throws WebServerException instead of falling back to the default
        // places.
        assertThrows(WebServerException.class, () -> configuredPort(malformed));
        // A missing file, a missing classpath resource and a directory all fall back to the
        // default lookup, which finds conf/lookup.properties with 7001.
        assertEquals(7001, configuredPort(dir.resolve("missing.properties").toString()));
        assertEquals(7001, configuredPort("classpath:missing.properties"));
        assertEquals(7001, configuredPort(dir.resolve("conf").toString()));

        // With no location set, lookup.properties directly in user.dir wins over
        // conf/lookup.properties, giving 7004 instead of 7001.
        Files.writeString(dir.resolve("lookup.properties"), "server.port=7004\n");
        assertEquals(7004, configuredPort(null));
    }

    @Test
    void startExitsWithAFailureStatusWhenTheLicenceRefusesOrNoSettingsFileIsFound() throws Exception {
        // The child JVM runs in dir, so it sees this file; exit status 1 is expected both with the
        // file present and after it is deleted.
        Files.writeString(dir.resolve("application.properties"), Servers.loopback(dir, Servers.freePort()));
        assertEquals(1, runMain());
        Files.delete(dir.resolve("application.properties"));
        assertEquals(1, runMain());
    }

    private int runMain() throws Exception {
        // Same Java installation and class path as the test JVM; inheritIO sends the child's
        // output to the test output, and waitFor returns its exit status.
        Path java = Path.of(System.getProperty("java.home"), "bin", "java");
        return new ProcessBuilder(java.toString(), "-cp", System.getProperty("java.class.path"),
                StandardMelneTixStarer.class.getName()).directory(dir.toFile()).inheritIO().start().waitFor();
    }

    /**
     * Only configures, never starts, so the port read from the connector is the configured one and
     * no socket is bound.
     */
    private int configuredPort(String location) {
        if (location == null) {
            System.clearProperty("server.config.location");
        } else {
            System.setProperty("server.config.location", location);
        }
        StandardMelneTixStarer starter = new StandardMelneTixStarer();
        starter.setConfigFileName("lookup.properties");
        starter.config();
        return starter.getMelnetix().getConnector().getPort();
    }
}
