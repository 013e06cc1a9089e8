/*
 * Tests how licence details reach a local properties file. LocalFileService writes
 * melnetix_<port>.properties in its base directory, dropping empty or null values and rewriting
 * the whole file on each call. The auto-configuration registers a localFile bean unless
 * print-local is false, and ConfigProcessor.printResult registers a listener with
 * LicenseSDKProvider only while print-local is on. Some tests touch process-wide state: a system
 * property and a static listener list.
 */
package com.melnetix.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;
import com.melnetix.container.util.ServerInfo;
import com.melnetix.starter.parse.ConfigProcessor;
import com.tongtech.commons.license.LicenseSDKProvider;

import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;

class LocalFileTest {

    @TempDir
    Path dir;

    @Test
    void printToLocalWritesTheNamedKeysLeavesOutEmptyOnesAndReplacesTheFile() throws Exception {
        TongTechLicense license = new TongTechLicense();
        license.setLicenseType("trial");
        license.setCustomerName("ACME");
        // An empty end date must be left out of the written file, as the exact-map check below
        // shows.
        license.setEndDate("");
        LicenseConfig config = new LicenseConfig();
        config.setLicenseType("file");
        config.setFilePath("/opt/license.dat");
        LocalFileService service = new LocalFileService().setBaseDir(dir.toString()).setPort(8443)
                .setTongTechLicense(license).setConfig(config);

        service.printToLocal();
        // Port 8443 gives the file name; the expected map holds exactly six keys, so any extra key
        // fails the test.
        assertEquals(Map.of("license.validate.type", "file", "license.file.path", "/opt/license.dat",
                "license.type", "trial", "license.customer.name", "ACME",
                "server.number", ServerInfo.getServerNumber(),
                "application.location", System.getProperty("user.dir")), read(dir.resolve("melnetix_8443.properties")));

        // Clearing the name and writing again must drop the key, showing the file is replaced
        // rather than merged.
        license.setCustomerName(null);
        service.printToLocal();
        assertFalse(read(dir.resolve("melnetix_8443.properties")).containsKey("license.customer.name"));
    }

    @Test
    void printToLocalWritesNothingWithoutAPortOrALicence() throws Exception {
        // No port is set here, and the next service has no licence or config; neither may create a
        // file.
        new LocalFileService().setBaseDir(dir.toString()).setTongTechLicense(new TongTechLicense())
                .setConfig(new LicenseConfig()).printToLocal();
        new LocalFileService().setBaseDir(dir.toString()).setPort(8443).printToLocal();
        try (var files = Files.list(dir)) {
            assertEquals(0, files.count());
        }
    }

    @Test
    void autoConfigurationRunsUnlessPrintLocalIsFalse() {
        try (ConfigurableApplicationContext context = boot("server.port=8443")) {
            // The localFile bean is the string "success!" when the auto-configuration ran.
            assertEquals("success!", context.getBean("localFile"));
        }
        // This key, under server.melnetix.license, is the one that switches the auto-configuration
        // off.
        try (ConfigurableApplicationContext context = boot("server.melnetix.license.print-local=false")) {
            assertFalse(context.containsBean("localFile"));
        }
    }

    @Configuration
    @EnableAutoConfiguration
    static class Application {
    }

    private static ConfigurableApplicationContext boot(String property) {
        return new SpringApplicationBuilder(Application.class).web(WebApplicationType.NONE).properties(property).run();
    }

    @Test
    void printResultRegistersItsListenersOnlyWhenPrintLocalIsOnAndWritesNothingUnlicensed() throws Exception {
        // Counted before and after, since the static list may already hold listeners from other
        // tests.
        int listeners = listeners();
        printResult("server.port=8443\n");
        assertEquals(listeners + 1, listeners());
        // A relative path, so this checks the working directory: without a licence nothing is
        // written there.
        assertFalse(Files.exists(Path.of("melnetix_8443.properties")));

        // This key differs from the one used in the Spring test above; with it false the count
        // must not grow again.
        printResult("server.port=8443\nserver.license-print-local=false\n");
        assertEquals(listeners + 1, listeners());
    }

    private void printResult(String settings) throws Exception {
        // Points the processor at the temporary file; the system property stays set after the
        // test.
        System.setProperty("server.config.location", Files.writeString(dir.resolve("application.properties"), settings).toString());
        ConfigProcessor processor = new ConfigProcessor();
        processor.setFileName("application.properties");
        processor.processConfig();
        processor.printResult();
    }

    private static int listeners() throws Exception {
        // Reads the private static listeners field by reflection to count registrations.
        Field listeners = LicenseSDKProvider.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        return ((List<?>) listeners.get(null)).size();
    }

    private static Properties read(Path file) throws Exception {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(file)) {
            properties.load(reader);
        }
        return properties;
    }
}
