/*
 * Stand-in for the licence SDK, which is not available: it always refuses (see README).
 */
package com.tongtech.commons.license;

import com.melnetix.commons.license.bean.TongTechLicense;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds no licence: validate() refuses, there is no licence info, the thread cap applies, and the
 * listeners handed in are kept but never called.
 */
public final class LicenseSDKProvider {

    private static final int UNLICENSED_THREAD_LIMIT = 5;

    private static final List<DynamicLoadingListener> dynamicLoadingListeners = new CopyOnWriteArrayList<>();

    private static final List<DefaultHandler> licenseValidListeners = new CopyOnWriteArrayList<>();

    private static final List<DefaultHandler> listeners = new CopyOnWriteArrayList<>();

    private LicenseSDKProvider() {
    }

    public static void validate() {
        throw new IllegalStateException("No valid licence: the licence SDK is not available");
    }

    public static TongTechLicense getLicenseInfo() {
        return null;
    }

    public static boolean isLimitThreadsByLicense() {
        return true;
    }

    public static int getLimitThreadsByLicense(int threads) {
        return Math.min(threads, UNLICENSED_THREAD_LIMIT);
    }

    public static void registerDynamicLoadingListener(DynamicLoadingListener listener) {
        dynamicLoadingListeners.add(listener);
    }

    public static void registerLicenseValidListener(DefaultHandler handler) {
        licenseValidListeners.add(handler);
    }

    public static void addListenerToList(DefaultHandler handler) {
        listeners.add(handler);
    }
}
