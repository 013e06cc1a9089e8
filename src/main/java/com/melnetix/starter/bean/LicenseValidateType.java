/*
 * Lists three license validation modes, each mapped to a lowercase string returned by
 * getValidateType.
 */
package com.melnetix.starter.bean;

public enum LicenseValidateType {

    FILE("file"),
    REMOTE("remote"),
    ACTIVE("active");

    private final String validateType;

    LicenseValidateType(final String validateType) {
        this.validateType = validateType;
    }

    public String getValidateType() {
        return this.validateType;
    }
}
