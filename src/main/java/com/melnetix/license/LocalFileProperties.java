/*
 * Binds server.melnetix.license.print-local. printLocal defaults to true, and
 * LocalFileAutoConfiguration checks it again inside its bean method.
 */
package com.melnetix.license;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "server.melnetix.license", ignoreUnknownFields = true)
public class LocalFileProperties {
    private Boolean printLocal = true;

    public Boolean getPrintLocal() {
        return this.printLocal;
    }

    public void setPrintLocal(Boolean printLocal) {
        this.printLocal = printLocal;
    }

}
