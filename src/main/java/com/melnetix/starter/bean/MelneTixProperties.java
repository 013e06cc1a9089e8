package com.melnetix.starter.bean;

/**
 * The settings under server, read from the application configuration file.
 */
public class MelneTixProperties {
    private Integer port = 8080;
    /**
     * Empty binds every local interface.
     */
    private String address;
    /**
     * A data size such as "8KB"; zero or less keeps the container's default.
     */
    private String maxHttpHeaderSize = "8KB";
    private ForwardHeadersStrategy forwardHeadersStrategy = ForwardHeadersStrategy.NONE;
    /**
     * Whether licence details are written to a local file.
     */
    private Boolean licensePrintLocal = true;

    private final MelnetixConfig melnetix = new MelnetixConfig();

    public Integer getPort() {
        return port;
    }

    public void setPort(final Integer port) {
        this.port = port;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    public String getMaxHttpHeaderSize() {
        return maxHttpHeaderSize;
    }

    public void setMaxHttpHeaderSize(final String maxHttpHeaderSize) {
        this.maxHttpHeaderSize = maxHttpHeaderSize;
    }

    public ForwardHeadersStrategy getForwardHeadersStrategy() {
        return forwardHeadersStrategy;
    }

    public void setForwardHeadersStrategy(final ForwardHeadersStrategy forwardHeadersStrategy) {
        this.forwardHeadersStrategy = forwardHeadersStrategy;
    }

    public Boolean getLicensePrintLocal() {
        return licensePrintLocal;
    }

    public void setLicensePrintLocal(final Boolean licensePrintLocal) {
        this.licensePrintLocal = licensePrintLocal;
    }

    public MelnetixConfig getMelnetix() {
        return melnetix;
    }

    /**
     * How X-Forwarded-* headers are handled. NATIVE adds the container's remote IP valve.
     */
    public enum ForwardHeadersStrategy {
        NATIVE, NONE
    }
}
