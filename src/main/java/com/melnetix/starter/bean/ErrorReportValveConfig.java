/*
 * Three independent flags for an error report valve: whether it is enabled, whether a report is
 * shown and whether server info is shown. All are false until set.
 */
package com.melnetix.starter.bean;

public class ErrorReportValveConfig {
    private boolean enabled = false;
    private boolean showReport = false;
    private boolean showServerInfo = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isShowReport() {
        return showReport;
    }

    public void setShowReport(final boolean showReport) {
        this.showReport = showReport;
    }

    public boolean isShowServerInfo() {
        return showServerInfo;
    }

    public void setShowServerInfo(final boolean showServerInfo) {
        this.showServerInfo = showServerInfo;
    }
}
