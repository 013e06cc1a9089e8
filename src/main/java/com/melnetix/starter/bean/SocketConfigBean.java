/*
 * Groups socket and buffer tuning options, plus the name of a socket-related class, into one
 * mutable bean with a getter and setter per field. Only the class name has a fixed default. Every
 * other option is a boxed type that starts as null, so a reader of the bean can skip any option
 * still null and apply only the ones that were given. Nothing here validates ranges or ties fields
 * together.
 */
package com.melnetix.starter.bean;

public class SocketConfigBean {

    /**
     * Holds a fully qualified class name as text; it is the only option with a non-null default,
     * and setSocketClassName can replace it with another name or with null.
     */
    private String socketClassName = "com.melnetix.web.websocket.server.WsContextListener";
    /**
     * Boxed types let null mean that no value was supplied. A primitive field would start at false
     * or 0, which could not be told apart from an explicit setting of that value.
     */
    private Boolean directBuffer = null;
    private Boolean directSslBuffer = null;
    /**
     * Buffer sizes are stored as given, with no unit conversion and no lower bound, so 0 or a
     * negative number is kept unchanged.
     */
    private Integer rxBufSize = null;
    private Integer txBufSize = null;
    private Integer appReadBufSize = null;
    private Integer appWriteBufSize = null;
    private Integer bufferPool = null;
    private Integer bufferPoolSize = null;
    private Integer processorCache = null;
    private Integer keyCache = null;
    private Integer eventCache = null;
    private Boolean tcpNoDelay = null;
    private Boolean soKeepAlive = null;
    private Boolean ooBInline = null;
    private Boolean soReuseAddress = null;
    /**
     * The linger flag and linger time are separate fields, so one can be set while the other stays
     * null; whoever reads them decides how to combine the pair.
     */
    private Boolean soLingerOn = null;
    private Integer soLingerTime = null;
    private Integer soTimeout = null;
    /**
     * The three performance values are stored independently and are never compared with or
     * normalized against each other here.
     */
    private Integer performanceConnectionTime = null;
    private Integer performanceLatency = null;
    private Integer performanceBandwidth = null;
    private Integer unlockTimeout = null;

    public String getSocketClassName() {
        return socketClassName;
    }

    public void setSocketClassName(String socketClassName) {
        this.socketClassName = socketClassName;
    }

    /**
     * Returns the same field as getDirectBuffer further down. Because the return type is Boolean
     * rather than the primitive boolean, JavaBeans introspection does not accept this is-prefixed
     * method as the property getter, so the get-prefixed method is the one it finds.
     */
    public Boolean isDirectBuffer() {
        return directBuffer;
    }

    public void setDirectBuffer(Boolean directBuffer) {
        this.directBuffer = directBuffer;
    }

    /**
     * Pairs with getDirectSslBuffer further down, which reads the same field under the get prefix.
     */
    public Boolean isDirectSslBuffer() {
        return directSslBuffer;
    }

    public void setDirectSslBuffer(Boolean directSslBuffer) {
        this.directSslBuffer = directSslBuffer;
    }

    public Integer getRxBufSize() {
        return rxBufSize;
    }

    public void setRxBufSize(Integer rxBufSize) {
        this.rxBufSize = rxBufSize;
    }

    public Integer getTxBufSize() {
        return txBufSize;
    }

    public void setTxBufSize(Integer txBufSize) {
        this.txBufSize = txBufSize;
    }

    public Integer getAppReadBufSize() {
        return appReadBufSize;
    }

    public void setAppReadBufSize(Integer appReadBufSize) {
        this.appReadBufSize = appReadBufSize;
    }

    public Integer getAppWriteBufSize() {
        return appWriteBufSize;
    }

    public void setAppWriteBufSize(Integer appWriteBufSize) {
        this.appWriteBufSize = appWriteBufSize;
    }

    public Integer getBufferPool() {
        return bufferPool;
    }

    public void setBufferPool(Integer bufferPool) {
        this.bufferPool = bufferPool;
    }

    public Integer getBufferPoolSize() {
        return bufferPoolSize;
    }

    public void setBufferPoolSize(Integer bufferPoolSize) {
        this.bufferPoolSize = bufferPoolSize;
    }

    public Integer getProcessorCache() {
        return processorCache;
    }

    public void setProcessorCache(Integer processorCache) {
        this.processorCache = processorCache;
    }

    public Integer getKeyCache() {
        return keyCache;
    }

    public void setKeyCache(Integer keyCache) {
        this.keyCache = keyCache;
    }

    public Integer getEventCache() {
        return eventCache;
    }

    public void setEventCache(Integer eventCache) {
        this.eventCache = eventCache;
    }

    public Boolean getTcpNoDelay() {
        return tcpNoDelay;
    }

    public void setTcpNoDelay(Boolean tcpNoDelay) {
        this.tcpNoDelay = tcpNoDelay;
    }

    public Boolean getSoKeepAlive() {
        return soKeepAlive;
    }

    public void setSoKeepAlive(Boolean soKeepAlive) {
        this.soKeepAlive = soKeepAlive;
    }

    public Boolean getOoBInline() {
        return ooBInline;
    }

    public void setOoBInline(Boolean ooBInline) {
        this.ooBInline = ooBInline;
    }

    public Boolean getSoReuseAddress() {
        return soReuseAddress;
    }

    public void setSoReuseAddress(Boolean soReuseAddress) {
        this.soReuseAddress = soReuseAddress;
    }

    public Boolean getSoLingerOn() {
        return soLingerOn;
    }

    public void setSoLingerOn(Boolean soLingerOn) {
        this.soLingerOn = soLingerOn;
    }

    public Integer getSoLingerTime() {
        return soLingerTime;
    }

    public void setSoLingerTime(Integer soLingerTime) {
        this.soLingerTime = soLingerTime;
    }

    public Integer getSoTimeout() {
        return soTimeout;
    }

    public void setSoTimeout(Integer soTimeout) {
        this.soTimeout = soTimeout;
    }

    public Integer getPerformanceConnectionTime() {
        return performanceConnectionTime;
    }

    public void setPerformanceConnectionTime(Integer performanceConnectionTime) {
        this.performanceConnectionTime = performanceConnectionTime;
    }

    public Integer getPerformanceLatency() {
        return performanceLatency;
    }

    public void setPerformanceLatency(Integer performanceLatency) {
        this.performanceLatency = performanceLatency;
    }

    public Integer getPerformanceBandwidth() {
        return performanceBandwidth;
    }

    public void setPerformanceBandwidth(Integer performanceBandwidth) {
        this.performanceBandwidth = performanceBandwidth;
    }

    public Integer getUnlockTimeout() {
        return unlockTimeout;
    }

    public void setUnlockTimeout(Integer unlockTimeout) {
        this.unlockTimeout = unlockTimeout;
    }

    /**
     * This get-prefixed reader of directBuffer is the one introspection recognizes for a Boolean
     * property, and it returns exactly what isDirectBuffer returns.
     */
    public Boolean getDirectBuffer() {
        return directBuffer;
    }

    public Boolean getDirectSslBuffer() {
        return directSslBuffer;
    }

}
