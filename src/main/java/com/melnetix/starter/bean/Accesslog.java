/*
 * Holds the access log settings as a plain mutable bean. Each getter returns its field and each
 * setter stores its argument as given, so the initial values below are what any reader sees until
 * a setter runs. Nothing here checks ranges or nulls, and no member depends on another.
 */
package com.melnetix.starter.bean;

/**
 * Access log settings. The defaults are the container's own, except for the common pattern and
 * the ".log" suffix.
 */
public class Accesslog {
    /**
     * Off by default.
     */
    private boolean enabled = false;
    /**
     * Writes the W3C extended format when true.
     */
    private boolean logExtend = false;
    /**
     * Starts as the name "common"; setPattern replaces it with any text, including null, without
     * checking it.
     */
    private String pattern = "common";
    /**
     * Both conditions start as null, since neither field has an initializer.
     */
    private String conditionIf;
    private String conditionUnless;
    private boolean asciiToNative = false;
    /**
     * Relative to the base directory.
     */
    private String directory = "logs";
    /**
     * Null until set; the encoding and the locale below have no default of their own here.
     */
    private String encoding;
    /**
     * Prefix and suffix default to "access_log" and ".log"; the suffix keeps its leading dot as
     * part of the stored text.
     */
    private String prefix = "access_log";
    private String suffix = ".log";
    private String locale;
    private boolean checkExists = false;
    /**
     * Rotation is on by default, while renaming on rotate is off.
     */
    private boolean rotate = true;
    private boolean renameOnRotate = false;
    /**
     * Rotated files are kept for ever unless set.
     */
    private int maxDays = -1;
    /**
     * A date pattern whose leading dot is part of the stored text; setFileDateFormat accepts any
     * string.
     */
    private String fileDateFormat = ".yyyy-MM-dd";
    private boolean ipv6Canonical = false;
    private boolean requestAttributesEnabled = false;
    /**
     * Buffered writing is on by default, with a message buffer size of 256.
     */
    private boolean buffered = true;
    private int maxLogMessageBufferSize = 256;

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Setting this alone changes nothing else in the bean; every other setting keeps its value.
     */
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isLogExtend() {
        return logExtend;
    }

    public void setLogExtend(final boolean logExtend) {
        this.logExtend = logExtend;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(final String pattern) {
        this.pattern = pattern;
    }

    public String getConditionIf() {
        return conditionIf;
    }

    public void setConditionIf(final String conditionIf) {
        this.conditionIf = conditionIf;
    }

    public String getConditionUnless() {
        return conditionUnless;
    }

    public void setConditionUnless(final String conditionUnless) {
        this.conditionUnless = conditionUnless;
    }

    public boolean isAsciiToNative() {
        return asciiToNative;
    }

    public void setAsciiToNative(final boolean asciiToNative) {
        this.asciiToNative = asciiToNative;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(final String directory) {
        this.directory = directory;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(final String encoding) {
        this.encoding = encoding;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(final String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(final String suffix) {
        this.suffix = suffix;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(final String locale) {
        this.locale = locale;
    }

    public boolean isCheckExists() {
        return checkExists;
    }

    public void setCheckExists(final boolean checkExists) {
        this.checkExists = checkExists;
    }

    public boolean isRotate() {
        return rotate;
    }

    public void setRotate(final boolean rotate) {
        this.rotate = rotate;
    }

    public boolean isRenameOnRotate() {
        return renameOnRotate;
    }

    public void setRenameOnRotate(final boolean renameOnRotate) {
        this.renameOnRotate = renameOnRotate;
    }

    public int getMaxDays() {
        return maxDays;
    }

    /**
     * Any int is stored: -1 is the default, and zero or other negatives pass through unchanged.
     */
    public void setMaxDays(final int maxDays) {
        this.maxDays = maxDays;
    }

    public String getFileDateFormat() {
        return fileDateFormat;
    }

    public void setFileDateFormat(final String fileDateFormat) {
        this.fileDateFormat = fileDateFormat;
    }

    public boolean isIpv6Canonical() {
        return ipv6Canonical;
    }

    public void setIpv6Canonical(final boolean ipv6Canonical) {
        this.ipv6Canonical = ipv6Canonical;
    }

    public boolean isRequestAttributesEnabled() {
        return requestAttributesEnabled;
    }

    public void setRequestAttributesEnabled(final boolean requestAttributesEnabled) {
        this.requestAttributesEnabled = requestAttributesEnabled;
    }

    public boolean isBuffered() {
        return buffered;
    }

    public void setBuffered(final boolean buffered) {
        this.buffered = buffered;
    }

    public int getMaxLogMessageBufferSize() {
        return maxLogMessageBufferSize;
    }

    /**
     * Stored as given, so zero or a negative size is not rejected here.
     */
    public void setMaxLogMessageBufferSize(final int maxLogMessageBufferSize) {
        this.maxLogMessageBufferSize = maxLogMessageBufferSize;
    }
}
