/*
 * Mutable RemoteFilter that starts disabled, with a deny status of 403 (the HTTP Forbidden code)
 * and every other value null. The address and host fields are protected, so subclasses can touch
 * them directly. enabled and denyStatus are private and go through the accessors.
 */
package com.melnetix.starter.bean;

public class RemoteFilterConfigBean implements RemoteFilter {

    /**
     * Neither constructor sets this.
     */
    private boolean enabled = false;

    protected String allowAddr;

    protected String denyAddr;

    protected String allowHost;

    protected String denyHost;

    private Integer denyStatus = 403;

    protected String filterHostType;

    protected String filterAddrType;

    /**
     * Keeps the field defaults: disabled, 403 and nulls.
     */
    public RemoteFilterConfigBean() {

    }

    /**
     * Sets every value except enabled, so a filter built this way stays disabled until
     * setEnabled(true). It also overwrites the 403 default, so passing a null denyStatus leaves it
     * null.
     */
    public RemoteFilterConfigBean(String allowAddr,
                                  String denyAddr,
                                  String allowHost,
                                  String denyHost,
                                  Integer denyStatus,
                                  String filterHostType,
                                  String filterAddrType
    ) {
        this.allowAddr = allowAddr;
        this.denyAddr = denyAddr;
        this.allowHost = allowHost;
        this.denyHost = denyHost;
        this.denyStatus = denyStatus;
        this.filterHostType = filterHostType;
        this.filterAddrType = filterAddrType;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String getAllowAddr() {
        return allowAddr;
    }

    public void setAllowAddr(String allowAddr) {
        this.allowAddr = allowAddr;
    }

    @Override
    public String getDenyAddr() {
        return denyAddr;
    }

    public void setDenyAddr(String denyAddr) {
        this.denyAddr = denyAddr;
    }

    @Override
    public String getAllowHost() {
        return allowHost;
    }

    public void setAllowHost(String allowHost) {
        this.allowHost = allowHost;
    }

    @Override
    public String getDenyHost() {
        return denyHost;
    }

    public void setDenyHost(String denyHost) {
        this.denyHost = denyHost;
    }

    @Override
    public Integer getDenyStatus() {
        return denyStatus;
    }

    /**
     * Accepts null, which also replaces the 403 default.
     */
    public void setDenyStatus(Integer denyStatus) {
        this.denyStatus = denyStatus;
    }

    @Override
    public String getFilterHostType() {
        return filterHostType;
    }

    public void setFilterHostType(String filterHostType) {
        this.filterHostType = filterHostType;
    }

    @Override
    public String getFilterAddrType() {
        return filterAddrType;
    }

    public void setFilterAddrType(String filterAddrType) {
        this.filterAddrType = filterAddrType;
    }
}
