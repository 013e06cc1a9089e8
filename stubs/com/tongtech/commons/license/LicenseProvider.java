/*
 * Stand-in for the licence SDK, which is not available: it always refuses (see README).
 */
package com.tongtech.commons.license;

import com.melnetix.commons.license.bean.TongTechLicense;
import com.melnetix.commons.license.bean.cfg.LicenseConfig;

/**
 * A source of the licence and its configuration. The stand-in SDK has none.
 */
public abstract class LicenseProvider {

    public static LicenseProvider getInstance() {
        return null;
    }

    public static LicenseProvider getInstance(String serverENumber) {
        return null;
    }

    public abstract TongTechLicense getLicense();

    public abstract LicenseService getLicenseService();

    public interface LicenseService {

        /**
         * @return the licence configuration in use
         */
        LicenseConfig n();
    }
}
