/*
 * Plain property holder with two flags, both off by default, and two raw string settings. The
 * strings are a list of OS users and a minimum umask; they stay null until set and are neither
 * parsed nor validated here.
 */
package com.melnetix.starter.bean;

public class SecurityListenerProperties {

    private boolean enabled = false;

    /**
     * Kept as one unparsed String; any splitting into separate users has to happen wherever this
     * value is read.
     */
    private String checkedOsUsers;

    private String minimumUmask;

    private boolean removeRootUser = false;

    public boolean isRemoveRootUser() {
        return removeRootUser;
    }

    public void setRemoveRootUser(boolean removeRootUser) {
        this.removeRootUser = removeRootUser;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getCheckedOsUsers() {
        return checkedOsUsers;
    }

    public void setCheckedOsUsers(String checkedOsUsers) {
        this.checkedOsUsers = checkedOsUsers;
    }

    public String getMinimumUmask() {
        return minimumUmask;
    }

    public void setMinimumUmask(String minimumUmask) {
        this.minimumUmask = minimumUmask;
    }
}
