/*
 * Wraps one string-to-string map, null until set. The setter stores the map reference it receives.
 */
package com.melnetix.starter.bean;

import java.util.Map;

public class CfgBean {
    private Map<String, String> cfgBeanMap;

    public Map<String, String> getCfgBeanMap() {
        return cfgBeanMap;
    }

    public void setCfgBeanMap(final Map<String, String> cfgBeanMap) {
        this.cfgBeanMap = cfgBeanMap;
    }
}
