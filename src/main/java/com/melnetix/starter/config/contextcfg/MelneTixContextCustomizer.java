/*
 * Callback interface that applies custom settings to a container Context.
 */
package com.melnetix.starter.config.contextcfg;

import com.melnetix.container.Context;

@FunctionalInterface
public interface MelneTixContextCustomizer {

    void customize(Context context);
    
}
