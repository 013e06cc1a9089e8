/*
 * Stand-in for the licence SDK, which is not available: a plain data bean (see README).
 */
package com.melnetix.commons.license.bean.cfg;

/**
 * How the licence is validated; a setting that is not set is the empty string.
 */
public class LicenseConfig {

    private String licenseType = "";

    private String filePath = "";

    private String fileContent = "";

    private String licenseIps = "";

    private String publicKey = "";

    public String getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileContent() {
        return fileContent;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    public String getLicenseIps() {
        return licenseIps;
    }

    public void setLicenseIps(String licenseIps) {
        this.licenseIps = licenseIps;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
