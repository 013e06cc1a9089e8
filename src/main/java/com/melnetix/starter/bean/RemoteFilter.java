/*
 * Read-only view of address and host allow/deny values, a deny status and two filter type strings.
 */
package com.melnetix.starter.bean;

public interface RemoteFilter {
    boolean isEnabled();

    String getAllowAddr();

    String getDenyAddr();

    String getAllowHost();

    String getDenyHost();

    Integer getDenyStatus();

    String getFilterHostType();

    String getFilterAddrType();
}
