/*
 * Stand-in for the licence SDK, which is not available: a plain data bean (see README).
 */
package com.melnetix.commons.license.bean;

/**
 * The details of a licence; a detail that is not known is null.
 */
public class TongTechLicense {

    private String licenseType;

    private String createDate;

    private String endDate;

    private String maxNumber;

    private String ipAddress;

    private String hardwareId;

    private String customerName;

    private String projectName;

    private String externPropertiesName;

    private String externPropertiesValue;

    public String getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getMaxNumber() {
        return maxNumber;
    }

    public void setMaxNumber(String maxNumber) {
        this.maxNumber = maxNumber;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getHardwareId() {
        return hardwareId;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getExternPropertiesName() {
        return externPropertiesName;
    }

    public void setExternPropertiesName(String externPropertiesName) {
        this.externPropertiesName = externPropertiesName;
    }

    public String getExternPropertiesValue() {
        return externPropertiesValue;
    }

    public void setExternPropertiesValue(String externPropertiesValue) {
        this.externPropertiesValue = externPropertiesValue;
    }
}
