package com.melnetix.starter.bean;

/**
 * Enabled by default, like the container's own MBean registry.
 */
public class MbeanregistryConfig {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
}
