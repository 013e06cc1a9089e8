/*
 * Holds license validation settings: the validation type, a file path, a remote address, allowed
 * IPs, a public key and SSL options, plus flags for sync mode and console output. The type
 * defaults to "file" through LicenseValidateType.FILE, and every string field starts empty rather
 * than null. The three behavior flags are Boolean wrappers with is-prefixed getters, and their
 * setters accept null.
 */
package com.melnetix.starter.bean;

import com.melnetix.commons.license.bean.cfg.Ssl;

public class LicenseConfig {
    /* license 配置项 */
    private String type = LicenseValidateType.FILE.getValidateType();
    /* license file 配置项 */
    private String path = "";
    /* license remote 配置项 */
    private String address = "";
    private String licenseIps = "";
    private String LicensePublicKey = "";
    /**
     * Defaults to false and is kept separate from the ssl object, which exists either way.
     */
    private boolean sslEnabled = false;

    /**
     * Created eagerly, so getSsl returns a usable object unless setSsl replaces it with null.
     */
    private Ssl ssl = new Ssl();

    /* 同步/异步 */
    private Boolean isSync = true;
    /* 输出license异常信息 */
    private Boolean isPrintLicenseEx = false;
    // 控制是否在控制台输出license版本信息
    private Boolean isPrintLicenseVersion = true;


    public Boolean isPrintLicenseVersion() {
        return isPrintLicenseVersion;
    }

    public void setPrintLicenseVersion(Boolean printLicenseVersion) {
        isPrintLicenseVersion = printLicenseVersion;
    }

    public Boolean isPrintLicenseEx() {
        return isPrintLicenseEx;
    }

    public void setPrintLicenseEx(Boolean printLicenseEx) {
        isPrintLicenseEx = printLicenseEx;
    }

    public boolean isSslEnabled() {
        return sslEnabled;
    }

    public void setSslEnabled(boolean sslEnabled) {
        this.sslEnabled = sslEnabled;
    }

    public String getLicensePublicKey() {
        return LicensePublicKey;
    }

    public void setLicensePublicKey(String licensePublicKey) {
        this.LicensePublicKey = licensePublicKey;
    }

    public String getLicenseIps() {
        return licenseIps;
    }

    public void setLicenseIps(String licenseIps) {
        this.licenseIps = licenseIps;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Ssl getSsl() {
        return ssl;
    }

    public void setSsl(Ssl ssl) {
        this.ssl = ssl;
    }

    public Boolean isSync() {
        return isSync;
    }

    public void setSync(Boolean sync) {
        isSync = sync;
    }
}
