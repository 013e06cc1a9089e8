/*
 * Holds the settings for a semaphore valve. HostConfigHandler adds a SemaphoreValve only when
 * enabled is true, and then copies concurrency, fairness, block and interruptible into it
 * unchanged.
 */
package com.melnetix.starter.bean;

public class SemaphoreConf {

    private boolean enabled = false;

    /**
     * Public, like the three flags below, so callers can change it directly without the setter.
     * The default of 10 reaches SemaphoreValve.setConcurrency unless it is replaced.
     */
    public int concurrency = 10;

    public boolean fairness = false;

    public boolean block = true;

    public boolean interruptible = false;


    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getConcurrency() {
        return concurrency;
    }

    public void setConcurrency(int concurrency) {
        this.concurrency = concurrency;
    }

    public boolean isFairness() {
        return fairness;
    }

    public void setFairness(boolean fairness) {
        this.fairness = fairness;
    }

    public boolean isBlock() {
        return block;
    }

    public void setBlock(boolean block) {
        this.block = block;
    }

    public boolean isInterruptible() {
        return interruptible;
    }

    public void setInterruptible(boolean interruptible) {
        this.interruptible = interruptible;
    }

}
