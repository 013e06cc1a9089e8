/*
 * Starts real containers from settings files written into the temporary directory, each on a fresh
 * loopback port, and checks the server, engine, host and context settings by inspecting the
 * started objects and by sending requests through Servers.get. configure records every container
 * in started, so the @AfterEach stop shuts each one down. port always holds the port of the most
 * recently configured container, so status and Servers.get reach only that one. base hands out a
 * new base directory per call, and capture attaches handlers to java.util.logging loggers so tests
 * can read what was logged.
 */
package com.melnetix.starter.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnetix.container.LifecycleException;
import com.melnetix.container.startup.ServletContainer;
import com.melnetix.container.valves.ErrorReportValve;
import com.melnetix.container.valves.RemoteIpValve;
import com.melnetix.container.valves.SemaphoreValve;
import com.melnetix.container.valves.StuckThreadDetectionValve;
import com.melnetix.starter.Servers;
import com.melnetix.starter.classloader.MelneTixEmbedWebappClassLoader;
import com.melnetix.web.util.http.LegacyCookieProcessor;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Stream;

import org.apache.catalina.Context;
import org.apache.catalina.Valve;
import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.util.ServerInfo;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The server, engine, host and context settings, seen on servers started from a settings file.
 */
class ContainerConfigTest {

    /**
     * JUnit injects a fresh directory per test; the settings file, the base directories and the
     * access logs all live under it.
     */
    @TempDir
    Path dir;

    /**
     * Every container configured in the current test, including one whose start threw; a test that
     * stops and destroys a container itself removes it from here first.
     */
    private final List<ServletContainer> started = new ArrayList<>();

    /**
     * Overwritten by every configure call, so requests go to the newest server while the older
     * ones keep running until the test ends.
     */
    private int port;

    /**
     * Used by base(): the first call in a test gives base0 and the next base1, since JUnit creates
     * a new test instance for each test method by default.
     */
    private int bases;

    /**
     * Stops each recorded container; the access log test also calls it directly before reading its
     * files, so those containers are stopped a second time here.
     */
    @AfterEach
    void stop() throws Exception {
        for (ServletContainer container : started) {
            container.stop();
        }
    }

    /**
     * Configures from the settings (with a free loopback port) and starts the container.
     */
    private ServletContainer start(String settings) throws Exception {
        // configure registers the container in started before start runs, so a container whose
        // start throws is still stopped after the test.
        ServletContainer container = configure(settings);
        container.start();
        return container;
    }

    private ServletContainer configure(String settings) throws Exception {
        // The probe socket is closed again, so the port is only known to be free at the moment it
        // was picked.
        port = Servers.freePort();
        // Each call rewrites the same application.properties and points server.config.location at
        // it; the settings carry no base directory unless the caller passes base().
        ServletContainer container = Servers.configure(dir, "application.properties",
                "server.address=127.0.0.1\nserver.port=" + port + "\n" + settings).getMelnetix();
        started.add(container);
        return container;
    }

    private String base() {
        // Post-increment: names the directory for the current count, then advances it, e.g. the
        // first call gives dir/base0.
        return "server.melnetix.basedir=" + dir.resolve("base" + bases++) + "\n";
    }

    private int status(String path, String... headers) throws Exception {
        return Servers.get(port, path, headers).statusCode();
    }

    private static <T> List<T> valves(Valve[] valves, Class<T> type) {
        // Keeps only valves of the given type, in pipeline order; callers check for an empty list
        // or read the settings of the first match.
        return Arrays.stream(valves).filter(type::isInstance).map(type::cast).toList();
    }

    private static List<String> lines(Path directory, String prefix, String suffix) throws Exception {
        try (Stream<Path> files = Files.list(directory)) {
            // Matches on the prefix alone and checks the suffix separately, so a wrong suffix
            // fails with the file name as message; orElseThrow fails when no file starts with the
            // prefix.
            Path file = files.filter(f -> f.getFileName().toString().startsWith(prefix)).findFirst().orElseThrow();
            assertTrue(file.getFileName().toString().endsWith(suffix), file.toString());
            return Files.readAllLines(file);
        }
    }

    @Test
    void serverUsesTheBaseDirectoryOrAFreshTemporaryOneAndEnablesNaming() throws Exception {
        ServletContainer container = start(base() + "server.melnetix.naming-enabled=true\n");
        // Compared with the canonical form of dir/base0, since the server reports its base
        // directory as a canonical file.
        assertEquals(dir.resolve("base0").toFile().getCanonicalFile(), container.getServer().getCatalinaBase());
        assertNotNull(container.getServer().getGlobalNamingContext());

        // No base directory here: the test expects a generated one named melnetix.<...>.<port>,
        // e.g. ending in .51234 for port 51234.
        container = start("server.melnetix.audit-log.enable=false\n");
        String temporary = container.getServer().getCatalinaBase().getName();
        assertTrue(temporary.startsWith("melnetix.") && temporary.endsWith("." + port), temporary);
        assertNull(container.getServer().getGlobalNamingContext());
    }

    @Test
    void engineAddsTheRemoteIpAndStuckThreadValvesOnlyWhenSet() throws Exception {
        // Each \\\\ in the Java literal writes two backslash characters into the settings file,
        // ahead of each dot of the address pattern.
        String denyForwarded = "server.melnetix.filter.remote.enabled=true\n"
                + "server.melnetix.filter.remote.deny-addr=203\\\\.0\\\\.113\\\\.5\n";
        ServletContainer container = start(base() + denyForwarded + "server.forward-headers-strategy=native\n"
                + "server.melnetix.background-processor-delay=7\n"
                + "server.melnetix.stuck-thread-detection.threshold=60\n");
        assertEquals(7, container.getEngine().getBackgroundProcessorDelay());
        // With forward-headers-strategy=native the forwarded address is what the filter compares,
        // so the request is refused with 403 while the same request without the header reaches the
        // 404 below.
        assertEquals(403, status("/missing", "X-Forwarded-For", "203.0.113.5"));
        assertEquals(404, status("/missing"));
        assertEquals(60, valves(container.getEngine().getPipeline().getValves(), StuckThreadDetectionValve.class).get(0).getThreshold());

        container = start(base() + denyForwarded + "server.melnetix.remote-ip-header=X-Forwarded-For\n"
                + "server.melnetix.internal-proxies=10\\\\.9\\\\.9\\\\.9\n");
        assertEquals(404, status("/missing", "X-Forwarded-For", "203.0.113.5"));
        assertEquals(1, valves(container.getEngine().getPipeline().getValves(), RemoteIpValve.class).size());
        assertTrue(valves(container.getEngine().getPipeline().getValves(), StuckThreadDetectionValve.class).isEmpty());

        container = start(base());
        assertTrue(valves(container.getEngine().getPipeline().getValves(), RemoteIpValve.class).isEmpty());
    }

    @Test
    void hostWritesTheAccessLogAddsTheSemaphoreAndNeverAutoDeploys() throws Exception {
        String accessLog = "server.melnetix.accesslog.enabled=true\nserver.melnetix.accesslog.buffered=false\n"
                + "server.melnetix.accesslog.directory=" + dir.resolve("logs") + "\n";
        // Plain log: prefix plain, suffix .txt, pattern of method, URI and status; the semaphore
        // valve goes on the host pipeline with concurrency 3.
        ServletContainer container = start(base() + accessLog + "server.melnetix.accesslog.prefix=plain\n"
                + "server.melnetix.accesslog.suffix=.txt\nserver.melnetix.accesslog.pattern=%m %U %s\n"
                + "server.melnetix.semaphore.enabled=true\nserver.melnetix.semaphore.concurrency=3\n");
        assertFalse(container.getHost().getAutoDeploy());
        assertEquals(3, valves(container.getHost().getPipeline().getValves(), SemaphoreValve.class).get(0).getConcurrency());
        assertEquals(404, status("/missing"));

        // Second server writes into the same logs directory; log-extend=true takes a pattern of
        // field names instead of %-codes and is expected to write a file ending in .log.
        start(base() + accessLog + "server.melnetix.accesslog.prefix=extended\n"
                + "server.melnetix.accesslog.log-extend=true\nserver.melnetix.accesslog.pattern=cs-method cs-uri sc-status\n");
        assertEquals(404, status("/missing"));
        stop();

        List<String> plain = lines(dir.resolve("logs"), "plain", ".txt");
        // A single request gives a single line: %m %U %s renders GET, /missing and 404.
        assertEquals(List.of("GET /missing 404"), plain);
        List<String> extended = lines(dir.resolve("logs"), "extended", ".log");
        // The extended log opens with a #Fields line naming the pattern; the request is on its
        // last line.
        assertEquals("#Fields: cs-method cs-uri sc-status", extended.get(0));
        assertEquals("GET /missing 404", extended.get(extended.size() - 1));
    }

    @Test
    void extendedAccessLogWarnsAboutAPercentPattern() throws Exception {
        // configure alone, without start, must already log the warning, so the check happens while
        // settings are applied.
        List<String> warnings = capture(HostConfigHandler.class, Level.WARNING);
        configure(base() + "server.melnetix.accesslog.enabled=true\nserver.melnetix.accesslog.log-extend=true\n"
                + "server.melnetix.accesslog.pattern=%h\n");
        // get(0) throws if nothing was captured, which fails the test before the message is
        // checked.
        assertTrue(warnings.get(0).contains("log-extend=true"), warnings.toString());
    }

    @Test
    void remoteFilterDeniesOrAllowsByAddressAndHost() throws Exception {
        String filter = "server.melnetix.filter.remote.enabled=true\n";
        // deny-addr=* matches every address; deny-status replaces the refusal status, here 429.
        start(base() + filter + "server.melnetix.filter.remote.deny-addr=*\nserver.melnetix.filter.remote.deny-status=429\n");
        assertEquals(429, status("/missing"));
        start(base() + filter + "server.melnetix.filter.remote.allow-addr=*\n");
        assertEquals(404, status("/missing"));
        // deny-host=* still refuses although every address is allowed, so a host rule can override
        // the address allow rule.
        start(base() + filter + "server.melnetix.filter.remote.allow-addr=*\nserver.melnetix.filter.remote.deny-host=*\n");
        assertEquals(403, status("/missing"));
        // Without filter.remote.enabled=true the deny rule has no effect and the request reaches
        // 404.
        start(base() + "server.melnetix.filter.remote.deny-addr=*\n");
        assertEquals(404, status("/missing"));
    }

    @Test
    void contextAnswersErrorsAsJsonRunsTheInitializerAndAppliesItsSettings() throws Exception {
        // Logger level FINE lets the initializer's debug messages reach the handler, proving it
        // ran.
        List<String> debug = capture(com.melnetix.starter.webservlet.CustomServletContainerInitializer.class, Level.FINE);
        ServletContainer container = start(base() + "server.melnetix.json-error-report-valve.enabled=true\n"
                + "server.melnetix.use-legacy-cookie-processor=true\nserver.melnetix.redirect-context-root=false\n"
                + "server.melnetix.use-relative-redirects=false\n");
        HttpResponse<String> notFound = Servers.get(port, "/missing");
        assertEquals(404, notFound.statusCode());
        // The JSON error valve makes the 404 body an object, so it begins with an opening brace.
        assertTrue(notFound.body().startsWith("{"), notFound.body());
        assertTrue(debug.contains("Enable @WebServlet annotation..."), debug.toString());

        // The root context is registered on the host under the empty name.
        Context context = (Context) container.getHost().findChild("");
        assertInstanceOf(MelneTixEmbedWebappClassLoader.class, context.getLoader().getClassLoader());
        assertInstanceOf(LegacyCookieProcessor.class, context.getCookieProcessor());
        assertFalse(context.getMapperContextRootRedirectEnabled());
        assertFalse(context.getUseRelativeRedirects());
    }

    @Test
    void errorReportShowsServerInfoOnlyWhenAskedOrComesFromACustomValve() throws Exception {
        start(base() + "server.melnetix.error-report-valve.enabled=true\n"
                + "server.melnetix.error-report-valve.show-report=true\nserver.melnetix.error-report-valve.show-server-info=true\n");
        assertTrue(Servers.get(port, "/missing").body().contains(ServerInfo.getServerInfo()));

        ServletContainer container = start(base());
        String body = Servers.get(port, "/missing").body();
        assertTrue(body.contains("404") && !body.contains(ServerInfo.getServerInfo()), body);
        // assertEquals on getClass, not an instanceof check, so a subclass in the default pipeline
        // would fail.
        assertEquals(ErrorReportValve.class, valves(container.getHost().getPipeline().getValves(), ErrorReportValve.class).get(0).getClass());

        // The valve is chosen by binary class name, here ContainerConfigTest$CustomValve as
        // returned by getName.
        start(base() + "server.melnetix.customized-error-report-valve.type=" + CustomValve.class.getName() + "\n");
        HttpResponse<String> custom = Servers.get(port, "/missing");
        assertEquals(404, custom.statusCode());
        assertEquals("custom 404", custom.body());

        start(base() + "server.melnetix.customized-error-report-valve.type=demo.Missing\n");
        // An unknown class name still yields a 404 error page; the test only requires that it
        // mentions 404.
        assertTrue(Servers.get(port, "/missing").body().contains("404"));
    }

    public static class CustomValve extends ErrorReportValve {
        @Override
        protected void report(Request request, Response response, Throwable throwable) {
            // Responses below 400 are left without a body, so only errors get the custom text.
            if (response.getStatus() < 400) {
                return;
            }
            try {
                // For a 404 this writes exactly custom 404, the body asserted above.
                response.getWriter().write("custom " + response.getStatus());
            } catch (IOException e) {
                // The override cannot declare IOException, so a failed write is rethrown
                // unchecked.
                throw new UncheckedIOException(e);
            }
        }
    }

    @Test
    void auditLogRecordsStartAndStopUnlessDisabled() throws Exception {
        ServletContainer container = start(base());
        // Stop and destroy come before reading the audit log; removing the container from started
        // keeps @AfterEach from stopping it again.
        container.stop();
        container.destroy();
        started.remove(container);
        // base0 is the directory from this test's first base() call.
        List<String> audit = Files.readAllLines(dir.resolve("base0").resolve("audit.log"));
        String user = System.getProperty("user.name");
        // Four-digit year, two-digit date and time fields, three-digit milliseconds, then a space
        // before the user name.
        String timestamp = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d{3} ";
        assertEquals(2, audit.size());
        assertTrue(audit.get(0).matches(timestamp + user + " start"), audit.toString());
        assertTrue(audit.get(1).matches(timestamp + user + " stop"), audit.toString());

        // The second base() call gives base1; with the audit log disabled no audit.log appears
        // there.
        start(base() + "server.melnetix.audit-log.enable=false\n");
        assertFalse(Files.exists(dir.resolve("base1").resolve("audit.log")));
    }

    @Test
    void securityListenerRefusesAListedUserAndPassesWithRootRemoved() throws Exception {
        String security = "server.melnetix.security-listener.enabled=true\n";
        // Only configured, not started, so assertThrows can run start itself; listing the current
        // OS user makes the security listener refuse the start.
        ServletContainer refused = configure(base() + security
                + "server.melnetix.security-listener.checked-os-users=" + System.getProperty("user.name") + "\n");
        assertThrows(LifecycleException.class, refused::start);

        start(base() + security + "server.melnetix.security-listener.remove-root-user=true\n");
        assertEquals(404, status("/missing"));
    }

    /**
     * Loggers are only weakly held by java.util.logging: the configured ones are kept here.
     */
    private static final List<Logger> CAPTURING = new ArrayList<>();

    /**
     * Returns a live list: each record published after the call is appended, so tests read it
     * after the code under test has run.
     */
    private static List<String> capture(Class<?> source, Level level) {
        List<String> messages = new ArrayList<>();
        Logger logger = Logger.getLogger(source.getName());
        // Kept in the static list for the whole run, so the level and handler set below stay in
        // effect even if nothing else references the logger.
        CAPTURING.add(logger);
        logger.setLevel(level);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // getMessage gives the raw message without parameter substitution, so assertions
                // compare the text as logged.
                messages.add(record.getMessage());
            }

            // Nothing is buffered, so flush and close have nothing to do.
            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return messages;
    }
}
