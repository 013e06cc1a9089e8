/*
 * Applies host-level settings. It turns off auto-deploy, then adds an access log valve, remote
 * address and host filter valves, and a semaphore valve to the host's pipeline, each only when its
 * sub-configuration is enabled. config sets that order; each customize method builds one valve
 * from one sub-configuration and adds it. The host is captured in the constructor, while some
 * steps call melnetix.getHost() again. Error report setup chooses among a JSON valve, a plain
 * valve, or a class named in the properties.
 */
package com.melnetix.starter.config;

import com.melnetix.container.Host;
import com.melnetix.container.Valve;
import com.melnetix.container.core.StandardHost;
import com.melnetix.container.startup.ServletContainer;
import com.melnetix.container.valves.AbstractAccessLogValve;
import com.melnetix.container.valves.AccessLogValve;
import com.melnetix.container.valves.ErrorReportValve;
import com.melnetix.container.valves.ExtendedAccessLogValve;
import com.melnetix.container.valves.JsonErrorReportValve;
import com.melnetix.container.valves.RemoteAddrValve;
import com.melnetix.container.valves.RemoteHostValve;
import com.melnetix.container.valves.SemaphoreValve;
import com.melnetix.juli.logging.Log;
import com.melnetix.juli.logging.LogFactory;
import com.melnetix.starter.bean.Accesslog;
import com.melnetix.starter.bean.RemoteFilter;
import com.melnetix.starter.bean.SemaphoreConf;
import com.melnetix.starter.bean.MelneTixProperties;
import com.melnetix.starter.utils.PropertyMapper;
import com.melnetix.starter.utils.StringUtils;

public class HostConfigHandler implements ConfigHandler {

    private static final Log log = LogFactory.getLog(HostConfigHandler.class);

    private ServletContainer melnetix;

    private Host host;

    public HostConfigHandler(ServletContainer melnetix) {
        this.melnetix = melnetix;
        this.host = melnetix.getHost();
    }

    @Override
    public void config(MelneTixProperties melneTixProperties) {
        if (log.isTraceEnabled()) {
            log.trace("MelneTix Host Config Start.");
        }

        PropertyMapper map = PropertyMapper.get().alwaysApplyingWhenNonNull();

        // Auto-deploy is switched off on every call, before any valve is added, whatever the
        // properties say.
        melnetix.getHost().setAutoDeploy(false);

        // Both whenNonNull and when must pass, so a null access log config, or one whose enabled
        // flag is false, adds no valve.
        map.from(melneTixProperties.getMelnetix().getAccesslog()).whenNonNull()
                .when(Accesslog::isEnabled)
                .to(this::customizeAccessLog);

        map.from(melneTixProperties.getMelnetix().getFilter().getRemote()).whenNonNull()
                .when(RemoteFilter::isEnabled)
                .to(this::customizeRemoteFilter);

        // The semaphore valve is added only when SemaphoreConf.isEnabled returns true, and that
        // flag defaults to false.
        map.from(melneTixProperties.getMelnetix().getSemaphore())
                .when(SemaphoreConf::isEnabled)
                .to(this::customizeSemaphore);

        if (log.isTraceEnabled()) {
            log.trace("MelneTix Host Config End.");
        }
    }

    private void customizeAccessLog(Accesslog accessLogConfig) {
        PropertyMapper map = PropertyMapper.get();
        AccessLogValve accessLogValve;
        // logExtend selects the extended valve. The pattern check only logs warnings, so a pattern
        // containing '%' or equal to 'common' still reaches the extended valve unchanged;
        // getPattern must be non-null on this path because contains is called on it.
        if (accessLogConfig.isLogExtend()) {
            accessLogValve = new ExtendedAccessLogValve();
            if (accessLogConfig.getPattern().contains("%")
                    || accessLogConfig.getPattern().equalsIgnoreCase("common")) {
                log.warn(
                        "If setting server.melnetix.accesslog.log-extend=true, need change pattern to extended mode pattern.");
                log.warn("for example:");
                log.warn("\tserver.melnetix.accesslog.pattern=date time time-taken cs-method cs-uri sc-status");
            }
        } else {
            accessLogValve = new AccessLogValve();
        }
        // Unlike the mapper in config, this one is not built with alwaysApplyingWhenNonNull; only
        // encoding and locale are filtered, by whenHasText.
        map.from(accessLogConfig.getConditionIf()).to(accessLogValve::setConditionIf);
        // The method reference goes through the class and takes a single argument, so
        // setAsciiToNative is a static method, and its effect does not belong to this valve
        // instance alone.
        map.from(accessLogConfig.isAsciiToNative()).to(AbstractAccessLogValve::setAsciiToNative);
        map.from(accessLogConfig.getConditionUnless()).to(accessLogValve::setConditionUnless);
        map.from(accessLogConfig.getDirectory()).to(accessLogValve::setDirectory);
        map.from(accessLogConfig.getEncoding()).whenHasText().to(accessLogValve::setEncoding);
        map.from(accessLogConfig.getPattern()).to(accessLogValve::setPattern);
        map.from(accessLogConfig.getPrefix()).to(accessLogValve::setPrefix);
        map.from(accessLogConfig.getSuffix()).to(accessLogValve::setSuffix);
        map.from(accessLogConfig.getLocale()).whenHasText().to(accessLogValve::setLocale);
        map.from(accessLogConfig.isCheckExists()).to(accessLogValve::setCheckExists);
        map.from(accessLogConfig.isRotate()).to(accessLogValve::setRotatable);
        map.from(accessLogConfig.isRenameOnRotate()).to(accessLogValve::setRenameOnRotate);
        map.from(accessLogConfig.getMaxDays()).to(accessLogValve::setMaxDays);
        map.from(accessLogConfig.getFileDateFormat()).to(accessLogValve::setFileDateFormat);
        map.from(accessLogConfig.isIpv6Canonical()).to(accessLogValve::setIpv6Canonical);
        map.from(accessLogConfig.isRequestAttributesEnabled())
                .to(accessLogValve::setRequestAttributesEnabled);
        map.from(accessLogConfig.isBuffered()).to(accessLogValve::setBuffered);
        map.from(accessLogConfig.getMaxLogMessageBufferSize())
                .to(accessLogValve::setMaxLogMessageBufferSize);
        host.getPipeline().addValve(accessLogValve);
    }

    private void customizeRemoteFilter(RemoteFilter filter) {
        // A null allow or deny value means no rule of that kind; the same deny status goes to both
        // valves.
        String allowAddr = filter.getAllowAddr();
        String allowHost = filter.getAllowHost();
        String denyAddr = filter.getDenyAddr();
        String denyHost = filter.getDenyHost();
        Integer status = filter.getDenyStatus();

        // drop any previously configured remote address/host valves
        Valve[] valves = host.getPipeline().getValves();
        // The array is fetched once before any removal, so removing entries does not disturb the
        // loop. The null check covers a pipeline that returns no array.
        for (int i = 0; valves != null && i < valves.length; i++) {
            if (valves[i] instanceof RemoteAddrValve) {
                host.getPipeline().removeValve(valves[i]);
            }
            if (valves[i] instanceof RemoteHostValve) {
                host.getPipeline().removeValve(valves[i]);
            }
        }
        // An address valve is built when at least one of allow or deny is set.
        if (allowAddr != null || denyAddr != null) {
            RemoteAddrValve remoteAddrValve = new RemoteAddrValve();
            remoteAddrValve.setDenyStatus(status);
            if (allowAddr != null) {
                // A lone '*' becomes the regular expression '.*', which matches any address. Every
                // other value is passed through unchanged.
                if (allowAddr.equals("*")) {
                    allowAddr = ".*";
                }
                remoteAddrValve.setAllow(allowAddr);
            }
            if (denyAddr != null) {
                if (denyAddr.equals("*")) {
                    denyAddr = ".*";
                }
                remoteAddrValve.setDeny(denyAddr);
            }
            if (remoteAddrValve != null) {
                host.getPipeline().addValve(remoteAddrValve);
            }
        }
        // The non-short-circuit & has only two null checks as operands, so the condition equals
        // allowHost != null || denyHost != null. For example, allowHost "*" with denyHost null
        // builds the valve with allow '.*'.
        if (!((allowHost == null) & (denyHost == null))) {
            RemoteHostValve remoteHostValve = new RemoteHostValve();
            remoteHostValve.setDenyStatus(status);
            if (allowHost != null) {
                if (allowHost.equals("*")) {
                    allowHost = ".*";
                }
                remoteHostValve.setAllow(allowHost);
            }
            if (denyHost != null) {
                if (denyHost.equals("*")) {
                    denyHost = ".*";
                }
                remoteHostValve.setDeny(denyHost);
            }
            if (remoteHostValve != null) {
                host.getPipeline().addValve(remoteHostValve);
            }
        }

    }

    private void customizeSemaphore(SemaphoreConf semaphoreConfig) {
        // All four values are copied without filtering. With the defaults, this gives concurrency
        // 10, no fairness, blocking, and not interruptible.
        SemaphoreValve valve = new SemaphoreValve();
        PropertyMapper map = PropertyMapper.get();
        map.from(semaphoreConfig.getConcurrency()).to(valve::setConcurrency);
        map.from(semaphoreConfig.isFairness()).to(valve::setFairness);
        map.from(semaphoreConfig.isBlock()).to(valve::setBlock);
        map.from(semaphoreConfig.isInterruptible()).to(valve::setInterruptible);
        host.getPipeline().addValve(valve);
    }


    private void customizeErrorReportValve(MelneTixProperties melneTixProperties) {
        // JSON error report takes precedence over the plain text one
        boolean jsonErrorReportValveEnabled = melneTixProperties.getMelnetix().getJsonErrorReportValve().isEnabled();
        // When the JSON valve is enabled, its class name is set on the host as a string literal
        // and a separate instance is added to the pipeline. The method then returns without
        // reading the other error report settings.
        if (jsonErrorReportValveEnabled) {
            String errorValveClassName = "com.melnetix.container.valves.JsonErrorReportValve";
            JsonErrorReportValve valve = new JsonErrorReportValve();
            // The host is cast to StandardHost, so a host of any other type fails here with a
            // ClassCastException.
            StandardHost host = (StandardHost) melnetix.getHost();
            host.setErrorReportValveClass(errorValveClassName);
            host.getPipeline().addValve(valve);
            return;
        }

        // The remaining choice runs in this order: the plain valve with its two configured flags
        // if enabled; otherwise a customized class if a type name is given; otherwise a default
        // plain valve that shows the report but not server info.
        if (melneTixProperties.getMelnetix().getErrorReportValve().isEnabled()) {
            boolean errorReportValveShowReport = melneTixProperties.getMelnetix().getErrorReportValve().isShowReport();
            boolean errorReportValveShowServerInfo = melneTixProperties.getMelnetix().getErrorReportValve()
                    .isShowServerInfo();
            generateErrorReportValve(errorReportValveShowReport, errorReportValveShowServerInfo);
        } else if (!StringUtils.isEmpty(melneTixProperties.getMelnetix().getCustomizedErrorReportValve().getType())) {
            //errorReportValve not enabled, use customized valve
            String customizedErrorValveType = melneTixProperties.getMelnetix().getCustomizedErrorReportValve()
                    .getType();
            try {
                // The named class is loaded and built through its public no-argument constructor,
                // and added only if it is an ErrorReportValve. Unlike the other branches, this one
                // leaves the host's error report valve class unchanged. Catching Throwable means a
                // missing class, a missing constructor or an exception from the constructor is
                // logged and no valve is added.
                Object customizedErrorValveObj = Class.forName(customizedErrorValveType).getConstructor()
                        .newInstance();
                if (customizedErrorValveObj instanceof ErrorReportValve) {
                    ErrorReportValve customizedErrorValve = (ErrorReportValve) customizedErrorValveObj;
                    host.getPipeline().addValve(customizedErrorValve);
                } else {
                    log.warn("customize valve class " + customizedErrorValveType
                            + " is invalid , customized errorValve failed.");
                }
            } catch (Throwable e) {
                log.warn("class " + customizedErrorValveType + " not exist. customized errorValve failed.", e);
            }
        } else {
            //errorReportValve not enabled, use default valve
            generateErrorReportValve(true, false);
        }
    }

    /**
     * Sets the host's error report valve class to this valve's own canonical name and adds the
     * configured instance, so both refer to ErrorReportValve.
     */
    private void generateErrorReportValve(boolean showReport, boolean showServerInfo) {
        ErrorReportValve valve = new ErrorReportValve();
        valve.setShowReport(showReport);
        valve.setShowServerInfo(showServerInfo);
        StandardHost host = (StandardHost) melnetix.getHost();
        host.setErrorReportValveClass(valve.getClass().getCanonicalName());
        host.getPipeline().addValve(valve);
    }
}
