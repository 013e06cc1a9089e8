/*
 * Three flags, all false by default; only enabled is exposed through accessors.
 */
package com.melnetix.starter.bean;

public class JsonErrorReportValveConfig {
    private boolean enabled = false;
    private boolean showReport = false;
    private boolean showServerInfo = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
}
