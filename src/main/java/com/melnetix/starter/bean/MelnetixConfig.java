/*
 * Holds the server.melnetix settings as one mutable bean. Primitive fields carry defaults, while
 * wrapper and String fields start as null, so an unset value can be told apart from a chosen one.
 * The nested settings objects are created once with this object, are final and have no setters, so
 * callers read and change them in place through their getters. ConnectorConfigHandler reads
 * getIoMode from here to pick the connector's protocol.
 */
package com.melnetix.starter.bean;

import com.melnetix.container.valves.RemoteIpValve;

import java.io.File;

/**
 * The settings under server.melnetix.
 */
public class MelnetixConfig {
    /**
     * The container's base directory. A fresh temporary directory is used when unset.
     */
    private File basedir;
    /**
     * Naming starts disabled; its getter is named getNamingEnabled rather than isNamingEnabled, as
     * with every other boolean getter in this class.
     */
    private boolean namingEnabled = false;
    /**
     * Selects the connector's protocol.
     */
    private IoMode ioMode = IoMode.NIO;
    /**
     * The settings below that are always applied default to the container's own values.
     */
    private int maxThreads = 200;
    /**
     * Minimum spare threads default to 10, beside the 200 maximum above; nothing here checks that
     * the minimum stays at or below the maximum.
     */
    private int minSpareThreads = 10;
    /**
     * 8192 connections and an accept count of 100 are the starting values; neither is checked for
     * range.
     */
    private int maxConnections = 8192;
    private int acceptCount = 100;
    private int processorCache = 200;
    private int maxHeaderCount = 100;
    /**
     * tcpNoDelay starts true, as do disableUploadTimeout, rejectIllegalHeader,
     * useKeepAliveResponseHeader and useSendFile.
     */
    private boolean tcpNoDelay = true;
    private int maxKeepAliveRequests = 100;
    /**
     * Extension and trailer sizes both start at 8192, as plain ints rather than data-size text.
     */
    private int maxExtensionSize = 8192;
    private int maxTrailerSize = 8192;
    private boolean disableUploadTimeout = true;
    private boolean rejectIllegalHeader = true;
    private boolean useKeepAliveResponseHeader = true;
    private boolean useSendFile = true;
    /**
     * Null until set, like every String and wrapper field without an initializer.
     */
    private String restrictedUserAgents;
    /**
     * Data sizes such as "4KB", and times in milliseconds. Unset ones are not applied.
     */
    private String maxSavePostSize;
    /**
     * Kept as unparsed text like the field above; Spring's DataSize, which this program wraps,
     * reads "4KB" as 4096 bytes.
     */
    private String maxSwallowSize;
    /**
     * Long rather than long, so null stands for unset and is told apart from zero.
     */
    private Long connectionTimeout;
    private Long connectionLinger;
    private Long connectionUploadTimeout;
    private Long keepAliveTimeout;
    private Long selectorTimeout;
    /**
     * Seconds between runs of the engine's background processor.
     */
    private Long backgroundProcessorDelay;
    /**
     * The remote IP valve is added when one of these two headers is set.
     */
    private String remoteIpHeader;
    private String protocolHeader;
    /**
     * Taken from a newly built RemoteIpValve, so the default follows that valve's own, and each
     * new config constructs one valve just to read it.
     */
    private String internalProxies = new RemoteIpValve().getInternalProxies();
    private String hostHeader;
    private String portHeader;
    /**
     * Starts as "https", whereas the remote IP, protocol, host and port headers stay null until
     * set.
     */
    private String protocolHeaderHttpsValue = "https";
    /**
     * The root web application's document base.
     */
    private String docBasePath;
    /**
     * A plain boolean, so it is always either true or false, with false as the default.
     */
    private boolean useLegacyCookieProcessor = false;
    /**
     * Unset keeps the context's own setting.
     */
    private Boolean redirectContextRoot;
    /**
     * Also a Boolean, so it has three states: true, false or null.
     */
    private Boolean useRelativeRedirects;

    /**
     * Each nested settings object is built with this config and never replaced, so a reference
     * taken from its getter stays valid for this config's life.
     */
    private final StuckThreadDetectionConf stuckThreadDetection = new StuckThreadDetectionConf();
    private final Accesslog accesslog = new Accesslog();
    private final Filter filter = new Filter();
    private final SemaphoreConf semaphore = new SemaphoreConf();
    private final JsonErrorReportValveConfig jsonErrorReportValve = new JsonErrorReportValveConfig();
    private final ErrorReportValveConfig errorReportValve = new ErrorReportValveConfig();
    private final CustomizedErrorReportValveConfig customizedErrorReportValve = new CustomizedErrorReportValveConfig();
    private final AuditLog auditLog = new AuditLog();
    private final SecurityListenerProperties securityListener = new SecurityListenerProperties();
    private final MbeanregistryConfig mbeanregistry = new MbeanregistryConfig();

    public File getBasedir() {
        return basedir;
    }

    /**
     * Null is stored as given, and the getter then returns null.
     */
    public void setBasedir(final File basedir) {
        this.basedir = basedir;
    }

    public boolean getNamingEnabled() {
        return namingEnabled;
    }

    public void setNamingEnabled(final boolean namingEnabled) {
        this.namingEnabled = namingEnabled;
    }

    public IoMode getIoMode() {
        return ioMode;
    }

    /**
     * A null mode is stored without complaint but fails later with a NullPointerException when
     * ConnectorConfigHandler reads its class name.
     */
    public void setIoMode(final IoMode ioMode) {
        this.ioMode = ioMode;
    }

    /**
     * Returned as stored; zero or negative values are not filtered here, though the handler
     * interface offers isPositive for that check.
     */
    public int getMaxThreads() {
        return maxThreads;
    }

    public void setMaxThreads(final int maxThreads) {
        this.maxThreads = maxThreads;
    }

    public int getMinSpareThreads() {
        return minSpareThreads;
    }

    public void setMinSpareThreads(final int minSpareThreads) {
        this.minSpareThreads = minSpareThreads;
    }

    public int getMaxConnections() {
        return maxConnections;
    }

    public void setMaxConnections(final int maxConnections) {
        this.maxConnections = maxConnections;
    }

    public int getAcceptCount() {
        return acceptCount;
    }

    public void setAcceptCount(final int acceptCount) {
        this.acceptCount = acceptCount;
    }

    public int getProcessorCache() {
        return processorCache;
    }

    public void setProcessorCache(final int processorCache) {
        this.processorCache = processorCache;
    }

    public int getMaxHeaderCount() {
        return maxHeaderCount;
    }

    public void setMaxHeaderCount(final int maxHeaderCount) {
        this.maxHeaderCount = maxHeaderCount;
    }

    public boolean getTcpNoDelay() {
        return tcpNoDelay;
    }

    public void setTcpNoDelay(final boolean tcpNoDelay) {
        this.tcpNoDelay = tcpNoDelay;
    }

    public int getMaxKeepAliveRequests() {
        return maxKeepAliveRequests;
    }

    public void setMaxKeepAliveRequests(final int maxKeepAliveRequests) {
        this.maxKeepAliveRequests = maxKeepAliveRequests;
    }

    public int getMaxExtensionSize() {
        return maxExtensionSize;
    }

    public void setMaxExtensionSize(final int maxExtensionSize) {
        this.maxExtensionSize = maxExtensionSize;
    }

    public int getMaxTrailerSize() {
        return maxTrailerSize;
    }

    public void setMaxTrailerSize(final int maxTrailerSize) {
        this.maxTrailerSize = maxTrailerSize;
    }

    public boolean getDisableUploadTimeout() {
        return disableUploadTimeout;
    }

    public void setDisableUploadTimeout(final boolean disableUploadTimeout) {
        this.disableUploadTimeout = disableUploadTimeout;
    }

    public boolean getRejectIllegalHeader() {
        return rejectIllegalHeader;
    }

    public void setRejectIllegalHeader(final boolean rejectIllegalHeader) {
        this.rejectIllegalHeader = rejectIllegalHeader;
    }

    public boolean getUseKeepAliveResponseHeader() {
        return useKeepAliveResponseHeader;
    }

    public void setUseKeepAliveResponseHeader(final boolean useKeepAliveResponseHeader) {
        this.useKeepAliveResponseHeader = useKeepAliveResponseHeader;
    }

    public boolean getUseSendFile() {
        return useSendFile;
    }

    public void setUseSendFile(final boolean useSendFile) {
        this.useSendFile = useSendFile;
    }

    public String getRestrictedUserAgents() {
        return restrictedUserAgents;
    }

    public void setRestrictedUserAgents(final String restrictedUserAgents) {
        this.restrictedUserAgents = restrictedUserAgents;
    }

    /**
     * Returns the raw text or null; no parsing into bytes happens in this class.
     */
    public String getMaxSavePostSize() {
        return maxSavePostSize;
    }

    public void setMaxSavePostSize(final String maxSavePostSize) {
        this.maxSavePostSize = maxSavePostSize;
    }

    public String getMaxSwallowSize() {
        return maxSwallowSize;
    }

    public void setMaxSwallowSize(final String maxSwallowSize) {
        this.maxSwallowSize = maxSwallowSize;
    }

    /**
     * May return null when no timeout is configured; callers must check for it before unboxing.
     */
    public Long getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(final Long connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public Long getConnectionLinger() {
        return connectionLinger;
    }

    public void setConnectionLinger(final Long connectionLinger) {
        this.connectionLinger = connectionLinger;
    }

    public Long getConnectionUploadTimeout() {
        return connectionUploadTimeout;
    }

    public void setConnectionUploadTimeout(final Long connectionUploadTimeout) {
        this.connectionUploadTimeout = connectionUploadTimeout;
    }

    public Long getKeepAliveTimeout() {
        return keepAliveTimeout;
    }

    public void setKeepAliveTimeout(final Long keepAliveTimeout) {
        this.keepAliveTimeout = keepAliveTimeout;
    }

    public Long getSelectorTimeout() {
        return selectorTimeout;
    }

    public void setSelectorTimeout(final Long selectorTimeout) {
        this.selectorTimeout = selectorTimeout;
    }

    /**
     * Null when unset; a set value counts in seconds, unlike the millisecond timeouts above.
     */
    public Long getBackgroundProcessorDelay() {
        return backgroundProcessorDelay;
    }

    public void setBackgroundProcessorDelay(final Long backgroundProcessorDelay) {
        this.backgroundProcessorDelay = backgroundProcessorDelay;
    }

    /**
     * Null until set, so by default neither this nor the protocol header adds the remote IP valve.
     */
    public String getRemoteIpHeader() {
        return remoteIpHeader;
    }

    public void setRemoteIpHeader(final String remoteIpHeader) {
        this.remoteIpHeader = remoteIpHeader;
    }

    public String getProtocolHeader() {
        return protocolHeader;
    }

    public void setProtocolHeader(final String protocolHeader) {
        this.protocolHeader = protocolHeader;
    }

    /**
     * Returns the RemoteIpValve default unless a setter replaced it; setting null clears it.
     */
    public String getInternalProxies() {
        return internalProxies;
    }

    public void setInternalProxies(final String internalProxies) {
        this.internalProxies = internalProxies;
    }

    public String getHostHeader() {
        return hostHeader;
    }

    public void setHostHeader(final String hostHeader) {
        this.hostHeader = hostHeader;
    }

    public String getPortHeader() {
        return portHeader;
    }

    public void setPortHeader(final String portHeader) {
        this.portHeader = portHeader;
    }

    public String getProtocolHeaderHttpsValue() {
        return protocolHeaderHttpsValue;
    }

    public void setProtocolHeaderHttpsValue(final String protocolHeaderHttpsValue) {
        this.protocolHeaderHttpsValue = protocolHeaderHttpsValue;
    }

    public String getDocBasePath() {
        return docBasePath;
    }

    public void setDocBasePath(final String docBasePath) {
        this.docBasePath = docBasePath;
    }

    public boolean getUseLegacyCookieProcessor() {
        return useLegacyCookieProcessor;
    }

    public void setUseLegacyCookieProcessor(final boolean useLegacyCookieProcessor) {
        this.useLegacyCookieProcessor = useLegacyCookieProcessor;
    }

    public Boolean getRedirectContextRoot() {
        return redirectContextRoot;
    }

    public void setRedirectContextRoot(final Boolean redirectContextRoot) {
        this.redirectContextRoot = redirectContextRoot;
    }

    public Boolean getUseRelativeRedirects() {
        return useRelativeRedirects;
    }

    public void setUseRelativeRedirects(final Boolean useRelativeRedirects) {
        this.useRelativeRedirects = useRelativeRedirects;
    }

    /**
     * Returns the same object on every call, so changes made through it are seen by every later
     * reader.
     */
    public StuckThreadDetectionConf getStuckThreadDetection() {
        return stuckThreadDetection;
    }

    public Accesslog getAccesslog() {
        return accesslog;
    }

    public Filter getFilter() {
        return filter;
    }

    public SemaphoreConf getSemaphore() {
        return semaphore;
    }

    public JsonErrorReportValveConfig getJsonErrorReportValve() {
        return jsonErrorReportValve;
    }

    public ErrorReportValveConfig getErrorReportValve() {
        return errorReportValve;
    }

    public CustomizedErrorReportValveConfig getCustomizedErrorReportValve() {
        return customizedErrorReportValve;
    }

    public AuditLog getAuditLog() {
        return auditLog;
    }

    public SecurityListenerProperties getSecurityListener() {
        return securityListener;
    }

    /**
     * Like the other nested getters, never returns null.
     */
    public MbeanregistryConfig getMbeanregistry() {
        return mbeanregistry;
    }
}
