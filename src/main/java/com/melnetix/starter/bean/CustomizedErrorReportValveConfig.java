package com.melnetix.starter.bean;

/**
 * The class name of an error report valve to add. Empty by default, so none is added.
 */
public class CustomizedErrorReportValveConfig {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }
}
