/*
 * Applies the connector settings found in MelneTixProperties to the protocol handler of the
 * servlet container's connector. config runs a fixed sequence of PropertyMapper chains. Each chain
 * pulls either one value or the whole MelnetixConfig, filters and converts it, and hands it to a
 * private customizer that fetches the current protocol handler and calls one setter on it. Each
 * customizer re-reads the handler from the connector, so config has to run after the connector and
 * its protocol handler exist. The two thread-count customizers also register license listeners
 * that keep adjusting the same protocol object after config has returned.
 */
package com.melnetix.starter.config;

import com.tongtech.commons.license.DefaultHandler;
import com.tongtech.commons.license.LicenseSDKProvider;
import com.melnetix.connector.AbstractProtocol;
import com.melnetix.connector.ProtocolHandler;
import com.melnetix.connector.http11.AbstractHttp11Protocol;
import com.melnetix.connector.http11.Http11Nio2Protocol;
import com.melnetix.connector.http11.Http11NioProtocol;
import com.melnetix.connector.http2.Http2Protocol;
import com.melnetix.container.startup.ServletContainer;
import com.melnetix.juli.logging.Log;
import com.melnetix.juli.logging.LogFactory;
import com.melnetix.starter.bean.MelneTixProperties;
import com.melnetix.starter.bean.MelnetixConfig;
import com.melnetix.starter.utils.DataSize;
import com.melnetix.starter.utils.PropertyMapper;
import com.melnetix.starter.utils.StringUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Copies connector settings from MelneTixProperties onto the protocol handler of the container's
 * connector. Each customizer first checks that the handler is of the protocol type that owns the
 * setting. If it is not, the setting is skipped without any message.
 */
public class ProtocolConfigHandler implements ConfigHandler {
    private static final Log log = LogFactory.getLog(ProtocolConfigHandler.class);

    /**
     * Container whose connector's protocol handler every customizer reconfigures; it is set once
     * in the constructor.
     */
    private ServletContainer melnetix;
    /**
     * Wildcard IPv4 address, used when no address is configured, so the connector listens on all
     * local interfaces.
     */
    private static final String DEFAULT_LOCAL_ADDRESS = "0.0.0.0";

    public ProtocolConfigHandler(ServletContainer melnetix) {
        this.melnetix = melnetix;
    }

    @Override
    public void config(MelneTixProperties melneTixProperties) {
        if(log.isTraceEnabled()){
            log.trace("MelneTix Protocol Config Start.");
        }
        // One mapper serves all the chains below, and each from(...) call starts its own chain.
        PropertyMapper propertyMapper = PropertyMapper.get();
        // The whole properties object goes to customizeAddress, which handles an empty address
        // itself.
        propertyMapper.from(melneTixProperties).whenNonNull().to(this::customizeAddress);
        propertyMapper.from(melneTixProperties.getMelnetix()).whenNonNull().to(this::customizeIoMode);
        propertyMapper.from(melneTixProperties.getMelnetix()).whenNonNull().to(this::customizeMaxThreads);
        propertyMapper.from(melneTixProperties.getMelnetix()).whenNonNull().to(this::customizeMinThreads);
        // The header size string is parsed into a DataSize and converted to a byte count as an
        // int. It is applied only when isPositive accepts it, so a size of 0 or below leaves the
        // handler's own limit in place.
        propertyMapper.from(melneTixProperties.getMaxHttpHeaderSize()).as(DataSize::parse).asInt(DataSize::toBytes)
            .when(this::isPositive).to(this::customizeHttpHeaderSize);

        propertyMapper.from(melneTixProperties.getMelnetix().getMaxSavePostSize()).whenNonNull().as(DataSize::parse).asInt(DataSize::toBytes)
            .when(this::isPositive).to(this::customizeMaxSavePostSize);

        // There is no isPositive filter here, unlike the two size chains above, so a zero or
        // negative byte count is passed on to setMaxSwallowSize unchanged.
        propertyMapper.from(melneTixProperties.getMelnetix().getMaxSwallowSize()).whenNonNull().as(DataSize::parse).asInt(DataSize::toBytes)
            .to(this::customizeMaxSwallowSize);

        // Timeouts arrive as Long and are narrowed to int inside the customizers.
        propertyMapper.from(melneTixProperties.getMelnetix().getConnectionTimeout()).whenNonNull().to(this::customizeConnectionTimeout);
        propertyMapper.from(melneTixProperties.getMelnetix().getConnectionLinger()).whenNonNull().to(this::customizeConnectionLinger);
        propertyMapper.from(melneTixProperties.getMelnetix().getConnectionUploadTimeout()).whenNonNull().to(this::customizeConnectionUploadTimeout);
        // The customizers that take the whole MelnetixConfig read their own getter, so the value
        // itself is not null-filtered at this point.
        propertyMapper.from(melneTixProperties.getMelnetix()).whenNonNull().to(this::customizeDisableUploadTimeout);
        // Max connections, max header count, accept count and processor cache apply to any
        // AbstractProtocol, while the HTTP/1.1-only settings further down are skipped for other
        // handler types.
        propertyMapper.from(melneTixProperties.getMelnetix()).whenNonNull().to(this::customizeMaxConnections);
        propertyMapper.from(melneTixProperties.getMelnetix()).whenNonNull().to(this::customizeMaxHeaderCount);

        propertyMapper.from(melneTixProperties.getMelnetix()).whenNonNull().to(this::customizeAcceptCount);

        propertyMapper.from(melneTixProperties.getMelnetix()).whenNonNull().to(this::customizeProcessorCache);

        propertyMapper.from(melneTixProperties.getMelnetix().getKeepAliveTimeout()).whenNonNull().to(this::customizeKeepAliveTimeout);
        propertyMapper.from(melneTixProperties.getMelnetix()).whenNonNull().to(this::customizeMaxKeepAliveRequests);

        propertyMapper.from(melneTixProperties.getMelnetix()).whenNonNull().to(this::customizeMaxExtensionSize);

        propertyMapper.from(melneTixProperties.getMelnetix()).whenNonNull().to(this::customizeMaxTrailerSize);

        propertyMapper.from(melneTixProperties.getMelnetix()).whenNonNull().to(this::customizeRejectIllegalHeader);

        propertyMapper.from(melneTixProperties.getMelnetix()).whenNonNull().to(this::customizeRestrictedUserAgents);

        propertyMapper.from(melneTixProperties.getMelnetix()).whenNonNull().to(this::customizeTcpNoDelay);

        propertyMapper.from(melneTixProperties.getMelnetix()).whenNonNull().to(this::customizeUseKeepAliveResponseHeader);

        // The selector timeout stays a Long all the way to the setter and only affects an
        // Http11NioProtocol handler.
        propertyMapper.from(melneTixProperties.getMelnetix().getSelectorTimeout()).whenNonNull().to(this::customizeSelectorTimeout);

        propertyMapper.from(melneTixProperties.getMelnetix()).whenNonNull().to(this::customizeUseSendFile);

        if(log.isTraceEnabled()){
            log.trace("MelneTix Protocol Config End.");
        }
    }

    @Override
    public boolean isPositive(int value) {
        return value > 0;
    }

    /**
     * This customizer casts without an instanceof check, so the connector's handler must be an
     * AbstractProtocol. An address that StringUtils.isEmpty reports as empty binds the wildcard
     * address. A name that cannot be resolved leaves the previous address in place and only logs a
     * warning quoting the given value.
     */
    private void customizeAddress(MelneTixProperties melneTixProperties) {
        AbstractProtocol<?> protocol = (AbstractProtocol<?>) melnetix.getConnector().getProtocolHandler();
        try {
            if(StringUtils.isEmpty(melneTixProperties.getAddress())){
                protocol.setAddress(InetAddress.getByName(DEFAULT_LOCAL_ADDRESS));
            }else{
                // InetAddress.getByName accepts either a literal IP or a host name, and a host
                // name may need a DNS lookup.
                protocol.setAddress(InetAddress.getByName(melneTixProperties.getAddress()));
            }
        } catch (UnknownHostException e) {
            log.warn("Customize Protocol Address failed by param [" + melneTixProperties.getAddress() + "]", e);
        }
    }

    private void customizeIoMode(MelnetixConfig melnetixConfig) {
    }

    /**
     * Sets max threads to the license-adjusted count, then registers a listener so that later
     * license events recompute it. Each call registers another listener. Each listener captures
     * this protocol and the configured maxThreads, so every recomputation starts from the
     * originally configured value, not from the current one.
     */
    private void customizeMaxThreads(MelnetixConfig melnetixConfig) {
        int maxThreads = melnetixConfig.getMaxThreads();
        ProtocolHandler handler = melnetix.getConnector().getProtocolHandler();
        if(handler instanceof AbstractProtocol){
            AbstractProtocol<?> protocol = (AbstractProtocol<?>)handler;
            // getLimitThreadsByLicense maps the configured count to a license-dependent count, and
            // that result, not maxThreads itself, is what the handler receives.
            int targetThread = LicenseSDKProvider.getLimitThreadsByLicense(maxThreads);
            protocol.setMaxThreads(targetThread);
            LicenseSDKProvider.registerLicenseValidListener(new DefaultHandler(){
                // While the license limits threads, the pool is pinned to a fixed 5. Otherwise the
                // configured maxThreads is passed through getLimitThreadsByLicense again, so a
                // later license event can raise the count back up.
                private void onChangeMaxThreads(){
                    if (LicenseSDKProvider.isLimitThreadsByLicense()) {
                        protocol.setMaxThreads(5);
                    }else {
                        int targetThread = LicenseSDKProvider.getLimitThreadsByLicense(maxThreads);
                        if (log.isTraceEnabled()) {
                            log.trace("Dynamic loading license file support for number of maxThreads turning. current : " + protocol.getMinSpareThreads() + " change to: " + targetThread);
                        }
                        protocol.setMaxThreads(targetThread);
                    }
                }

                // All five callbacks funnel into the same recomputation, so the result depends on
                // the license state when an event fires, not on which event it was.
                @Override
                public void doSuccess(int code, String message) {
                    onChangeMaxThreads();
                }

                @Override
                public void doNearExpired(int code, String message) {
                    onChangeMaxThreads();
                }

                @Override
                public void doExpiredLessBufDay(int code, String message) {
                    onChangeMaxThreads();
                }

                @Override
                public void doInstanceOverThanLimit(int code, String message, boolean isFailFast) {
                    onChangeMaxThreads();
                }

                @Override
                public void doInstanceClosedLimit(int code, String message) {
                    onChangeMaxThreads();
                }
            });
        }
    }

    /**
     * Follows the same pattern as customizeMaxThreads, but for minimum spare threads. It applies
     * the same license mapping at startup and registers a listener that pins the value to 5 while
     * threads are license-limited.
     */
    private void customizeMinThreads(MelnetixConfig melnetixConfig) {
        int minSpareThreads = melnetixConfig.getMinSpareThreads();
        ProtocolHandler handler = melnetix.getConnector().getProtocolHandler();
        if(handler instanceof AbstractProtocol){
            AbstractProtocol<?> protocol = (AbstractProtocol<?>)handler;
            int targetThread = LicenseSDKProvider.getLimitThreadsByLicense(minSpareThreads);
            protocol.setMinSpareThreads(targetThread);
            LicenseSDKProvider.registerLicenseValidListener(new DefaultHandler(){
                private void onChangeMinSpareThreads(){
                    if (LicenseSDKProvider.isLimitThreadsByLicense()) {
                        protocol.setMinSpareThreads(5);
                    }else {
                        int targetThread = LicenseSDKProvider.getLimitThreadsByLicense(minSpareThreads);
                        if (log.isTraceEnabled()) {
                            log.trace("Dynamic loading license file support for number of maxThreads turning. current : " + protocol.getMinSpareThreads() + " change to: " + targetThread);
                        }
                        protocol.setMinSpareThreads(targetThread);
                    }
                }
                @Override
                public void doSuccess(int code, String message) {
                    onChangeMinSpareThreads();
                }

                @Override
                public void doNearExpired(int code, String message) {
                    onChangeMinSpareThreads();
                }

                @Override
                public void doExpiredLessBufDay(int code, String message) {
                    onChangeMinSpareThreads();
                }

                @Override
                public void doInstanceOverThanLimit(int code, String message, boolean isFailFast) {
                    onChangeMinSpareThreads();
                }

                @Override
                public void doInstanceClosedLimit(int code, String message) {
                    onChangeMinSpareThreads();
                }
            });
        }
    }

    /**
     * Receives a byte count that config has already filtered to be positive.
     */
    private void customizeHttpHeaderSize(int maxHttpHeaderSize) {
        ProtocolHandler handler = melnetix.getConnector().getProtocolHandler();
        if(handler instanceof AbstractHttp11Protocol){
            AbstractHttp11Protocol<?> protocol = (AbstractHttp11Protocol<?>)handler;
            protocol.setMaxHttpHeaderSize(maxHttpHeaderSize);
        }
    }


    private void customizeMaxSavePostSize(int maxSavePostSize) {
        ProtocolHandler handler = melnetix.getConnector().getProtocolHandler();
        if(handler instanceof AbstractHttp11Protocol){
            AbstractHttp11Protocol<?> protocol = (AbstractHttp11Protocol<?>)handler;
            protocol.setMaxSavePostSize(maxSavePostSize);
        }
    }

    /**
     * May receive zero or negative values, since config applies no positivity filter to this size.
     */
    private void customizeMaxSwallowSize(int maxSwallowSize) {
        ProtocolHandler handler = melnetix.getConnector().getProtocolHandler();
        if(handler instanceof AbstractHttp11Protocol){
            AbstractHttp11Protocol<?> protocol = (AbstractHttp11Protocol<?>)handler;
            protocol.setMaxSwallowSize(maxSwallowSize);
        }
    }


    /**
     * intValue keeps only the low 32 bits of the Long. For example, 2147483648L becomes
     * -2147483648 and 4294967296L becomes 0.
     */
    private void customizeConnectionTimeout(Long connectionTimeout) {
        ProtocolHandler handler = melnetix.getConnector().getProtocolHandler();
        if(handler instanceof AbstractProtocol){
            AbstractProtocol<?> protocol = (AbstractProtocol<?>)handler;
            protocol.setConnectionTimeout(connectionTimeout.intValue());
        }
    }



    /**
     * The linger value goes through the same int narrowing as the connection timeout.
     */
    private void customizeConnectionLinger(Long connectionLinger) {
        ProtocolHandler handler = melnetix.getConnector().getProtocolHandler();
        if(handler instanceof AbstractProtocol){
            AbstractProtocol<?> protocol = (AbstractProtocol<?>)handler;
            protocol.setConnectionLinger(connectionLinger.intValue());
        }
    }

    /**
     * Set only on HTTP/1.1 handlers. config calls customizeDisableUploadTimeout right after this,
     * which sets the related disable flag on the same handler type.
     */
    private void customizeConnectionUploadTimeout(Long connectionUploadTimeout) {
        ProtocolHandler handler = melnetix.getConnector().getProtocolHandler();
        if(handler instanceof AbstractHttp11Protocol){
            AbstractHttp11Protocol<?> protocol = (AbstractHttp11Protocol<?>)handler;
            protocol.setConnectionUploadTimeout(connectionUploadTimeout.intValue());
        }
    }

    private void customizeDisableUploadTimeout(MelnetixConfig melnetixConfig) {
        ProtocolHandler handler = melnetix.getConnector().getProtocolHandler();
        if(handler instanceof AbstractHttp11Protocol){
            AbstractHttp11Protocol<?> protocol = (AbstractHttp11Protocol<?>)handler;
            protocol.setDisableUploadTimeout(melnetixConfig.getDisableUploadTimeout());
        }
    }

    /**
     * The getter's value goes to the protocol without any range check.
     */
    private void customizeMaxConnections(MelnetixConfig melnetixConfig) {
        ProtocolHandler handler = melnetix.getConnector().getProtocolHandler();
        if(handler instanceof AbstractProtocol){
            AbstractProtocol<?> protocol = (AbstractProtocol<?>)handler;
            protocol.setMaxConnections(melnetixConfig.getMaxConnections());
        }
    }

    private void customizeMaxHeaderCount(MelnetixConfig melnetixConfig) {
        ProtocolHandler handler = melnetix.getConnector().getProtocolHandler();
        if(handler instanceof AbstractProtocol){
            AbstractProtocol<?> protocol = (AbstractProtocol<?>)handler;
            protocol.setMaxHeaderCount(melnetixConfig.getMaxHeaderCount());
        }
    }

    private void customizeAcceptCount(MelnetixConfig melnetixConfig) {
        ProtocolHandler handler = melnetix.getConnector().getProtocolHandler();
        if(handler instanceof AbstractProtocol){
            AbstractProtocol<?> protocol = (AbstractProtocol<?>)handler;
            protocol.setAcceptCount(melnetixConfig.getAcceptCount());
        }
    }

    private void customizeProcessorCache(MelnetixConfig melnetixConfig) {
        ProtocolHandler handler = melnetix.getConnector().getProtocolHandler();
        if(handler instanceof AbstractProtocol){
            AbstractProtocol<?> protocol = (AbstractProtocol<?>)handler;
            protocol.setProcessorCache(melnetixConfig.getProcessorCache());
        }
    }

    /**
     * The keep-alive timeout is narrowed to int in the same way as the connection timeout.
     */
    private void customizeKeepAliveTimeout(Long keepAliveTimeout) {
        ProtocolHandler handler = melnetix.getConnector().getProtocolHandler();
        if(handler instanceof AbstractProtocol){
            AbstractProtocol<?> protocol = (AbstractProtocol<?>)handler;
            protocol.setKeepAliveTimeout(keepAliveTimeout.intValue());
        }
    }

    private void customizeMaxKeepAliveRequests(MelnetixConfig melnetixConfig) {
        ProtocolHandler handler = melnetix.getConnector().getProtocolHandler();
        if(handler instanceof AbstractHttp11Protocol){
            AbstractHttp11Protocol<?> protocol = (AbstractHttp11Protocol<?>)handler;
            protocol.setMaxKeepAliveRequests(melnetixConfig.getMaxKeepAliveRequests());
        }
    }

    private void customizeMaxExtensionSize(MelnetixConfig melnetixConfig) {
        ProtocolHandler handler = melnetix.getConnector().getProtocolHandler();
        if(handler instanceof AbstractHttp11Protocol){
            AbstractHttp11Protocol<?> protocol = (AbstractHttp11Protocol<?>)handler;
            protocol.setMaxExtensionSize(melnetixConfig.getMaxExtensionSize());
        }
    }

    private void customizeMaxTrailerSize(MelnetixConfig melnetixConfig) {
        ProtocolHandler handler = melnetix.getConnector().getProtocolHandler();
        if(handler instanceof AbstractHttp11Protocol){
            AbstractHttp11Protocol<?> protocol = (AbstractHttp11Protocol<?>)handler;
            protocol.setMaxTrailerSize(melnetixConfig.getMaxTrailerSize());
        }
    }

    private void customizeRejectIllegalHeader(MelnetixConfig melnetixConfig) {
        ProtocolHandler handler = melnetix.getConnector().getProtocolHandler();
        if(handler instanceof AbstractHttp11Protocol){
            AbstractHttp11Protocol<?> protocol = (AbstractHttp11Protocol<?>)handler;
            protocol.setRejectIllegalHeader(melnetixConfig.getRejectIllegalHeader());
        }
    }

    /**
     * The configured value is passed through unchanged; interpreting it is left to the handler.
     */
    private void customizeRestrictedUserAgents(MelnetixConfig melnetixConfig) {
        ProtocolHandler handler = melnetix.getConnector().getProtocolHandler();
        if(handler instanceof AbstractHttp11Protocol){
            AbstractHttp11Protocol<?> protocol = (AbstractHttp11Protocol<?>)handler;
            protocol.setRestrictedUserAgents(melnetixConfig.getRestrictedUserAgents());
        }
    }

    private void customizeTcpNoDelay(MelnetixConfig melnetixConfig) {
        ProtocolHandler handler = melnetix.getConnector().getProtocolHandler();
        if(handler instanceof AbstractProtocol){
            AbstractProtocol<?> protocol = (AbstractProtocol<?>)handler;
            protocol.setTcpNoDelay(melnetixConfig.getTcpNoDelay());
        }
    }

    private void customizeUseKeepAliveResponseHeader(MelnetixConfig melnetixConfig) {
        ProtocolHandler handler = melnetix.getConnector().getProtocolHandler();
        if(handler instanceof AbstractHttp11Protocol){
            AbstractHttp11Protocol<?> protocol = (AbstractHttp11Protocol<?>)handler;
            protocol.setUseKeepAliveResponseHeader(melnetixConfig.getUseKeepAliveResponseHeader());
        }
    }

    /**
     * Only an Http11NioProtocol receives this value; a handler of any other type, including
     * Http11Nio2Protocol, is left unchanged.
     */
    private void customizeSelectorTimeout(Long selectorTimeout) {
        ProtocolHandler handler = melnetix.getConnector().getProtocolHandler();
        if(handler instanceof Http11NioProtocol){
            Http11NioProtocol protocol = (Http11NioProtocol)handler;
            protocol.setSelectorTimeout(selectorTimeout);
        }

    }

    /**
     * The three type checks are separate ifs rather than else-if, so the flag is applied once for
     * each listed class that the handler is an instance of.
     */
    private void customizeUseSendFile(MelnetixConfig melnetixConfig) {
        ProtocolHandler handler = melnetix.getConnector().getProtocolHandler();
        Boolean useSendFile = melnetixConfig.getUseSendFile();
        if(handler instanceof Http11NioProtocol){
            Http11NioProtocol protocol = (Http11NioProtocol)handler;
            protocol.setUseSendfile(useSendFile);
        }
        if(handler instanceof Http2Protocol){
            Http2Protocol protocol = (Http2Protocol)handler;
            protocol.setUseSendfile(useSendFile);
        }
        if(handler instanceof Http11Nio2Protocol){
            Http11Nio2Protocol protocol = (Http11Nio2Protocol)handler;
            protocol.setUseSendfile(useSendFile);
        }
    }

}
