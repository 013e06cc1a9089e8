/*
 * Stand-in for the licence SDK, which is not available: it always refuses (see README).
 */
package com.tongtech.commons.license;

/**
 * Called when the SDK loads a new licence.
 */
public interface DynamicLoadingListener {

    String getListenerKey();

    void exec();
}
