/*
 * Writes license details and license configuration to a properties file on disk. Callers set a
 * port, and optionally a base directory and file name, push license and config objects through
 * chained setters, then call printToLocal. Anything not pushed is fetched from LicenseProvider on
 * first use and cached. Setters ignore null, so a cached value can be replaced but never cleared.
 * Each printToLocal call rewrites the whole file from the current values.
 */
package com.melnetix.license;

import com.tongtech.commons.license.LicenseProvider;
import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;
import com.melnetix.container.util.ServerInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Properties;
import java.util.logging.Logger;

public class LocalFileService {
    private static final Logger logger = Logger.getLogger(LocalFileService.class.getName());

    /**
     * Null until set; printToLocal then falls back to "./", relative to the working directory.
     */
    private String baseDir;
    private String fileName;
    /**
     * Required: printToLocal logs a warning and writes nothing while this is null.
     */
    private String port;
    /**
     * Cached license and config, filled either by the setters or lazily by their getters.
     */
    private TongTechLicense license;
    private LicenseConfig config;

    public LocalFileService() {
        // 显式定义无参构造器
    }

    public LocalFileService(String baseDir, String fileName, String port) {
        this.baseDir = baseDir;
        this.fileName = fileName;
        this.port = port;
    }

    public LocalFileService(String baseDir, String fileName, String port, TongTechLicense license) {
        this.baseDir = baseDir;
        this.fileName = fileName;
        this.port = port;
        this.license = license;
    }

    public String getBaseDir() {
        return baseDir;
    }

    public LocalFileService setBaseDir(String baseDir) {
        this.baseDir = baseDir;
        return this;
    }

    public String getFileName() {
        return fileName;
    }

    public LocalFileService setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public String getPort() {
        return port;
    }

    public LocalFileService setPort(String port) {
        this.port = port;
        return this;
    }

    /**
     * Converts through String.valueOf, so 8088 becomes "8088" before the String setter runs.
     */
    public LocalFileService setPort(int port) {
        return this.setPort(String.valueOf(port));
    }

    public LocalFileService setPort(Long port) {
        return this.setPort(String.valueOf(port));
    }

    /**
     * Lazily loads from the default LicenseProvider instance. When no provider exists it returns
     * null without caching, so the next call tries again. A null license from the provider also
     * stays uncached.
     */
    public TongTechLicense getTongTechLicense() {
        if (this.license == null) {
            LicenseProvider provider = LicenseProvider.getInstance();
            if (provider == null) {
                logger.warning("getLicenseInfo() is null");
                return null;
            }
            this.license = provider.getLicense();
        }
        return this.license;
    }

    /**
     * Same lazy pattern as the license getter, reading the config through the provider's license
     * service n() call.
     */
    public LicenseConfig getConfig() {
        if (this.config == null) {
            LicenseProvider provider = LicenseProvider.getInstance();
            if (provider == null) {
                logger.warning("getLicenseInfo() is null");
                return null;
            }
            this.config = provider.getLicenseService().n();
        }
        return this.config;
    }

    /**
     * A null argument is ignored, which lets callers pass SDK results straight in without wiping a
     * previously cached license.
     */
    public LocalFileService setTongTechLicense(TongTechLicense license) {
        if (license != null) {
            this.license = license;
        }
        return this;
    }

    public LocalFileService setConfig(LicenseConfig config) {
        if (config != null) {
            this.config = config;
        }
        return this;
    }

    public void printToLocal() {
        // Defaults are stored in the fields themselves, so they persist for later calls.
        if (this.baseDir == null) {
            this.baseDir = "./";
        }
        if (this.port == null) {
            logger.warning("port is null, plz set port");
            return;
        }
        if (this.fileName == null) {
            // For example, port "8088" gives melnetix_8088.properties. The name is fixed on the
            // first call, so later port changes do not rename the file.
            this.fileName = "melnetix_" + this.port + ".properties";
        }
        // The config is fetched before the license null check, but only a missing license aborts
        // the write. That check comes before the file is opened, so an existing file stays
        // untouched.
        final TongTechLicense info = this.getTongTechLicense();
        final LicenseConfig config = this.getConfig();
        if (info == null) {
            logger.warning("getLicenseInfo() is null");
            return;
        }
        File file = new File(this.baseDir, this.fileName);
        Properties prop = new Properties();
        // CREATE with TRUNCATE_EXISTING replaces any previous content instead of appending to it.
        try (BufferedOutputStream writer = new BufferedOutputStream(Files.newOutputStream(file.toPath(),
                StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE))) {
            // These config values go straight to isEmpty with no null check, so each config getter
            // must return a non-null string. Empty values are left out of the file.
            String type = config.getLicenseType();
            if (!type.isEmpty()) {
                prop.setProperty("license.validate.type", type);
            }
            String path = config.getFilePath();
            if (!path.isEmpty()) {
                prop.setProperty("license.file.path", path);
            }
            String fileContent = config.getFileContent();
            if (!fileContent.isEmpty()) {
                prop.setProperty("license.file.content", fileContent);
            }
            String ips = config.getLicenseIps();
            if (!ips.isEmpty()) {
                prop.setProperty("license.ips", ips);
            }
            String publicKey = config.getPublicKey();
            if (!publicKey.isEmpty()) {
                prop.setProperty("license.public.key", publicKey);
            }

            // License fields are null-checked and written only when non-empty, so the file lists
            // just the values this license carries.
            String licenseType = info.getLicenseType();
            if (licenseType != null && !licenseType.isEmpty()) {
                prop.setProperty("license.type", licenseType);
            }
            String createDate = info.getCreateDate();
            if (createDate != null && !createDate.isEmpty()) {
                prop.setProperty("license.create.date", createDate);
            }
            String endDate = info.getEndDate();
            if (endDate != null && !endDate.isEmpty()) {
                prop.setProperty("license.end.date", endDate);
            }
            String maxNumber = info.getMaxNumber();
            if (maxNumber != null && !maxNumber.isEmpty()) {
                prop.setProperty("license.max.number", maxNumber);
            }
            String ipAddress = info.getIpAddress();
            if (ipAddress != null && !ipAddress.isEmpty()) {
                prop.setProperty("license.ip.address", ipAddress);
            }
            String hardwareId = info.getHardwareId();
            if (hardwareId != null && !hardwareId.isEmpty()) {
                prop.setProperty("license.hardware.id", hardwareId);
            }
            String customerName = info.getCustomerName();
            if (customerName != null && !customerName.isEmpty()) {
                prop.setProperty("license.customer.name", customerName);
            }
            String projectName = info.getProjectName();
            if (projectName != null && !projectName.isEmpty()) {
                prop.setProperty("license.project.name", projectName);
            }
            String externPropertiesName = info.getExternPropertiesName();
            if (externPropertiesName != null && !externPropertiesName.isEmpty()) {
                prop.setProperty("license.extern.properties.name", externPropertiesName);
            }
            String externPropertiesValue = info.getExternPropertiesValue();
            if (externPropertiesValue != null && !externPropertiesValue.isEmpty()) {
                prop.setProperty("license.extern.properties.value", externPropertiesValue);
            }
            String versionNumber = ServerInfo.getServerNumber();
            if (versionNumber != null && !versionNumber.isEmpty()) {
                prop.setProperty("server.number", versionNumber);
            }
            // Written unconditionally; it records the working directory of the process that
            // produced the file.
            String currentWorkingDir = System.getProperty("user.dir");
            prop.setProperty("application.location", currentWorkingDir);
            // Properties.store writes the comment line and a timestamp line before the escaped
            // key=value pairs.
            prop.store(writer, "TongTech License properties");
            logger.info("MelneTix License Info was written in : " + file.getCanonicalPath());
        } catch (IOException e) {
            logger.warning("Error occurred while printing to local" + e.getMessage());
        }
    }
}
