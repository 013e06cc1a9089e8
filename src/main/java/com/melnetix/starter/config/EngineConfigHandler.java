/*
 * Applies engine-level settings from the properties to the container's engine: a background
 * processor delay, then an optional remote-IP valve and an optional stuck-thread detection valve,
 * added to the engine's pipeline in that order. The engine is read from the container once, in the
 * constructor. Nothing removes valves added earlier, so each call to config can add another copy
 * of each valve.
 */
package com.melnetix.starter.config;

import com.melnetix.container.Engine;
import com.melnetix.container.startup.ServletContainer;
import com.melnetix.container.valves.RemoteIpValve;
import com.melnetix.container.valves.StuckThreadDetectionValve;
import com.melnetix.juli.logging.Log;
import com.melnetix.juli.logging.LogFactory;
import com.melnetix.starter.bean.StuckThreadDetectionConf;
import com.melnetix.starter.bean.MelneTixProperties;
import com.melnetix.starter.bean.MelnetixConfig;
import com.melnetix.starter.utils.PropertyMapper;
import com.melnetix.starter.utils.StringUtils;

public class EngineConfigHandler implements ConfigHandler {

    private static final Log log = LogFactory.getLog(EngineConfigHandler.class);

    private ServletContainer melnetix;

    private Engine engine;

    public EngineConfigHandler(ServletContainer melnetix) {
        this.melnetix = melnetix;
        this.engine = melnetix.getEngine();
    }

    @Override
    public void config(MelneTixProperties melneTixProperties) {
        if (log.isTraceEnabled()) {
            log.trace("MelneTix Engine Config Start.");
        }

        PropertyMapper map = PropertyMapper.get().alwaysApplyingWhenNonNull();

        // The delay arrives as a Long and is narrowed with Long::intValue, so a value above
        // Integer.MAX_VALUE wraps; for example, 2147483648 becomes -2147483648. A null delay is
        // skipped.
        map.from(melneTixProperties.getMelnetix().getBackgroundProcessorDelay())
                .whenNonNull().as(Long::intValue).to(engine::setBackgroundProcessorDelay);

        customizeRemoteIpValve(melneTixProperties);

        customizeStuckThreadDetectionValve(melneTixProperties.getMelnetix().getStuckThreadDetection());

        if (log.isTraceEnabled()) {
            log.trace("MelneTix Engine Config End.");
        }
    }

    private void customizeRemoteIpValve(MelneTixProperties melneTixProperties) {

        MelnetixConfig melnetixBean = melneTixProperties.getMelnetix();
        String protocolHeader = melnetixBean.getProtocolHeader();
        String remoteIpHeader = melnetixBean.getRemoteIpHeader();
        // The valve is added if either header name has text or the forward-headers strategy is
        // NATIVE. With no headers set and any other strategy, no valve is added.
        if (StringUtils.hasText(protocolHeader) || StringUtils.hasText(remoteIpHeader)
                || getOrDeduceUseForwardHeaders(melneTixProperties)) {
            RemoteIpValve valve = new RemoteIpValve();
            // Without a configured protocol header, X-Forwarded-Proto is used. The remote IP
            // header is set only when given, so otherwise the valve keeps its own default.
            valve.setProtocolHeader(StringUtils.hasLength(protocolHeader) ? protocolHeader
                    : "X-Forwarded-Proto");
            if (StringUtils.hasLength(remoteIpHeader)) {
                valve.setRemoteIpHeader(remoteIpHeader);
            }
            valve.setInternalProxies(melnetixBean.getInternalProxies());
            valve.setHostHeader(melnetixBean.getHostHeader());
            valve.setPortHeader(melnetixBean.getPortHeader());
            valve.setProtocolHeaderHttpsValue(melnetixBean.getProtocolHeaderHttpsValue());
            engine.getPipeline().addValve(valve);
        }
    }

    private void customizeStuckThreadDetectionValve(StuckThreadDetectionConf stuckThreadDetection) {
        // A threshold of 0 means no valve. Any other value, negative ones included, adds the valve
        // with the interrupt threshold copied as is; stuckThreadDetection itself must be non-null
        // because it is dereferenced here.
        if (stuckThreadDetection.getThreshold() != 0) {
            StuckThreadDetectionValve valve = new StuckThreadDetectionValve();
            valve.setThreshold(stuckThreadDetection.getThreshold());
            valve.setInterruptThreadThreshold(stuckThreadDetection.getInterruptThreadThreshold());
            engine.getPipeline().addValve(valve);
        }
    }

    private boolean getOrDeduceUseForwardHeaders(MelneTixProperties melneTixProperties) {
        // The strategy must be non-null because equals is called on it; only NATIVE yields true.
        return (melneTixProperties.getForwardHeadersStrategy()
                .equals(MelneTixProperties.ForwardHeadersStrategy.NATIVE));
    }
}
