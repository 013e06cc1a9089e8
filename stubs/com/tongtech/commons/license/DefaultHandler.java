/*
 * Stand-in for the licence SDK, which is not available: it always refuses (see README).
 */
package com.tongtech.commons.license;

import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;

/**
 * Receives the outcome of a licence check; every outcome does nothing unless overridden.
 */
public class DefaultHandler {

    /**
     * @return the licence the outcome is about; the stand-in SDK hands none
     */
    public TongTechLicense getLicense() {
        return null;
    }

    /**
     * @return the licence configuration in use; the stand-in SDK hands none
     */
    public LicenseConfig getConfig() {
        return null;
    }

    public void printLicenseInfo() {
    }

    public void doSuccess(int code, String message) {
    }

    public void doNearExpired(int code, String message) {
    }

    public void doExpiredLessBufDay(int code, String message) {
    }

    public void doInstanceOverThanLimit(int code, String message, boolean isFailFast) {
    }

    public void doInstanceClosedLimit(int code, String message) {
    }
}
