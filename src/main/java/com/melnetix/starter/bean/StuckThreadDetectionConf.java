package com.melnetix.starter.bean;

/**
 * A threshold of 0 adds no stuck-thread valve. The interrupt threshold of -1 never interrupts a
 * stuck thread.
 */
public class StuckThreadDetectionConf {
    private int threshold = 0;
    private int interruptThreadThreshold = -1;

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(final int threshold) {
        this.threshold = threshold;
    }

    public int getInterruptThreadThreshold() {
        return interruptThreadThreshold;
    }

    public void setInterruptThreadThreshold(final int interruptThreadThreshold) {
        this.interruptThreadThreshold = interruptThreadThreshold;
    }
}
