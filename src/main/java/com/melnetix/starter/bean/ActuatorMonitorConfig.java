/*
 * Holds one flag, false until set, with plain accessors and no other state.
 */
package com.melnetix.starter.bean;

/**
 * actuator监控指标相关配置类
 */
public class ActuatorMonitorConfig {

    /**
     * 是否在 melnetix.server.info中添加Tongweb相关信息
     */
    private boolean showServerInfo = false;

    public boolean isShowServerInfo() {
        return showServerInfo;
    }

    public void setShowServerInfo(final boolean showServerInfo) {
        this.showServerInfo = showServerInfo;
    }
}
