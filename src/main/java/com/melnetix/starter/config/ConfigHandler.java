package com.melnetix.starter.config;

import com.melnetix.starter.bean.MelneTixProperties;

/**
 * Applies one part of the settings to the container.
 */
public interface ConfigHandler {

    void config(MelneTixProperties melneTixProperties);

    default boolean isPositive(int value) {
        return value > 0;
    }
}
