/*
 * Hooks the license SDK up to a LocalFileService so that license details land in a local
 * properties file. The localFile bean method creates one shared service that carries the server
 * port. It registers a dynamic-loading listener and a status handler that both rewrite the file
 * through that service, then writes once right away if the SDK already has license info. The
 * bean's String value only reports the outcome: "not do", "success!" or "fail.".
 */
package com.melnetix.license;

import com.tongtech.commons.license.DefaultHandler;
import com.tongtech.commons.license.DynamicLoadingListener;
import com.tongtech.commons.license.LicenseProvider;
import com.tongtech.commons.license.LicenseSDKProvider;
import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.container.util.ServerInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Active unless server.melnetix.license.print-local is set to something other than true. A missing
 * property counts as enabled.
 */
@Configuration
@EnableConfigurationProperties(LocalFileProperties.class)
@ConditionalOnClass(LocalFileProperties.class)
@ConditionalOnProperty(prefix = "server.melnetix.license", name = "print-local", havingValue = "true", matchIfMissing = true)
public class LocalFileAutoConfiguration {
    private static final Logger log = LoggerFactory.getLogger(LocalFileAutoConfiguration.class);

    /**
     * Defaults to 8088 when server.port is unset. It is kept as text and handed to the service,
     * which will not write without a port.
     */
    @Value("${server.port:8088}")
    private String port;

    /**
     * Bound properties; the print-local flag is checked a second time inside localFile using this
     * bound value.
     */
    private final LocalFileProperties localFileProperties;

    /**
     * Created lazily in localFile and shared by the anonymous listeners, which reach it through
     * this instance.
     */
    private LocalFileService service;

    public String getPort() {
        return port;
    }

    public LocalFileAutoConfiguration(LocalFileProperties localFileProperties) {
        this.localFileProperties = localFileProperties;
    }

    public LocalFileService initLocalFileService() {
        return new LocalFileService().setPort(this.getPort());
    }

    @Bean
    public String localFile() {
        try {
            // Returning here skips listener registration entirely, so no later SDK event writes
            // the file.
            if (!this.localFileProperties.getPrintLocal()) {
                return "not do";
            }
            if (this.service == null) {
                this.service = this.initLocalFileService();
            }

            // On each load, fresh license info from the SDK replaces the cached license, and a
            // null result keeps the previous one. The config is not refreshed here.
            LicenseSDKProvider.registerDynamicLoadingListener(new DynamicLoadingListener() {
                @Override
                public String getListenerKey() {
                    return "";
                }

                @Override
                public void exec() {
                    service
                        .setTongTechLicense(LicenseSDKProvider.getLicenseInfo())
                        .printToLocal();
                }
            });

            // Every status callback below funnels into printLicenseInfo, which pushes the
            // handler's own license and config. A null from either leaves the service's earlier
            // value in place.
            LicenseSDKProvider.addListenerToList(new DefaultHandler() {
                @Override
                public void printLicenseInfo() {
                    service
                        .setTongTechLicense(getLicense())
                        .setConfig(getConfig())
                        .printToLocal();
                }

                @Override
                public void doSuccess(int code, String message) {
                    printLicenseInfo();
                }

                @Override
                public void doNearExpired(int code, String message) {
                    printLicenseInfo();
                }

                @Override
                public void doExpiredLessBufDay(int code, String message) {
                    printLicenseInfo();
                }

                @Override
                public void doInstanceOverThanLimit(int code, String message, boolean isFailFast) {
                    printLicenseInfo();
                }

                @Override
                public void doInstanceClosedLimit(int code, String message) {
                    printLicenseInfo();
                }
            });

            // Initial write; it is skipped when the SDK has no license info yet, which leaves the
            // file to the listeners.
            TongTechLicense info = LicenseSDKProvider.getLicenseInfo();
            if (info != null) {
                service
                    .setTongTechLicense(info)
                    .setConfig(
                            LicenseProvider.getInstance(ServerInfo.getServerENumber())
                                    .getLicenseService().n())
                    .printToLocal();
            }

            return "success!";
        } catch (Exception e) {
            if (log.isDebugEnabled()) {
                log.debug("save license info failed.", e);
            }
        }
        return "fail.";
    }
}
