/*
 * Reads the melnetix section of the properties inside customize() and turns each option into a
 * lambda or listener that captures its values. Each lambda or listener is handed to the shared
 * ContextConfigHandler, which applies it to contexts later. The error-valve, security-listener and
 * redirect settings are read directly from the config. Audit log, legacy cookies and docBase go
 * through PropertyMapper conditions instead. Because customize() only registers work, it has to
 * run before the handler applies its customizers for any of this to take effect.
 */
package com.melnetix.starter.config.contextcfg;

import com.melnetix.container.core.StandardHost;
import com.melnetix.container.security.SecurityListener;
import com.melnetix.container.valves.ErrorReportValve;
import com.melnetix.container.valves.JsonErrorReportValve;
import com.melnetix.juli.logging.Log;
import com.melnetix.juli.logging.LogFactory;
import com.melnetix.starter.bean.AuditLog;
import com.melnetix.starter.bean.MelneTixProperties;
import com.melnetix.starter.bean.MelnetixConfig;
import com.melnetix.starter.config.ContextConfigHandler;
import com.melnetix.starter.utils.PropertyMapper;
import com.melnetix.starter.utils.StringUtils;
import com.melnetix.web.util.http.LegacyCookieProcessor;

import java.io.File;

/**
 * Turns MelneTix properties into context customizers and lifecycle listeners on the
 * ContextConfigHandler. Nothing touches a context here; each setting is only registered and runs
 * later, once per context.
 */
public class PreCustomizeContext {
	
	private static final Log logger = LogFactory.getLog(PreCustomizeContext.class);
	
	/**
	 * Receives every customizer and listener registered below, and the docBase document root
	 * directly.
	 */
	private ContextConfigHandler contextConfigHandler;
	
	/**
	 * Single source of all settings read here; sub-objects are fetched again in each helper rather
	 * than cached.
	 */
	private MelneTixProperties melneTixProperties;

    public PreCustomizeContext(ContextConfigHandler contextConfigHandler, MelneTixProperties melneTixProperties) {
        this.contextConfigHandler = contextConfigHandler;
		this.melneTixProperties = melneTixProperties;
	}
    
	/**
	 * Each call adds new customizers on top of any already registered; nothing is cleared first.
	 */
	public void customize() {
        MelnetixConfig melnetixConfig = melneTixProperties.getMelnetix();
        PropertyMapper propertyMapper = PropertyMapper.get();
        // 审计日志配置，支持默认根据 basedir 作为存放路径
        propertyMapper.from(melnetixConfig::getAuditLog)
                .when(AuditLog::getEnable)
                .to(auditLog -> customizeAuditLog(auditLog));
        // cookie 设置是否使用遗留 cookie 处理
        propertyMapper.from(melnetixConfig::getUseLegacyCookieProcessor).whenTrue()
            .to(x -> customizeCookieProcessor());
        // 设置 docBase 路径
        propertyMapper.from(melnetixConfig.getDocBasePath()).whenNonNull()
		    .to(docBasePath -> customizeDocBase(docBasePath));
        // Both always run; each decides from its own settings what, if anything, to register.
        customizeSecurityListener();
        customizeErrorReportValve();
        // mapperContextRootRedirectEnabled
        if (melnetixConfig.getRedirectContextRoot() != null) {
            customizeRedirectContextRoot(melnetixConfig.getRedirectContextRoot());
        }
        // useRelativeRedirects
        if (melnetixConfig.getUseRelativeRedirects() != null) {
            customizeUseRelativeRedirects(melnetixConfig.getUseRelativeRedirects());
        }
	}

    /**
     * The flag is captured by value, so every context receives the same setting.
     */
    private void customizeUseRelativeRedirects(boolean useRelativeRedirects) {
        contextConfigHandler.addContextCustomizers(context -> { context.setUseRelativeRedirects(useRelativeRedirects); });
    }

    private void customizeRedirectContextRoot(boolean redirectContextRoot) {
        contextConfigHandler.addContextCustomizers(context ->
            {
                context.setMapperContextRootRedirectEnabled(redirectContextRoot); 
            }
        );
    }
	
	/**
	 * Exactly one valve source is chosen, in priority order: JSON valve, configured standard
	 * valve, custom class, then a default. For example, with both the JSON and standard valves
	 * enabled, only the JSON valve is registered.
	 */
	private void customizeErrorReportValve() {
	    
        boolean jsonErrorReportValveEnabled = melneTixProperties.getMelnetix().getJsonErrorReportValve().isEnabled();
        if (jsonErrorReportValveEnabled) {
            String errorValveClassName = "com.melnetix.container.valves.JsonErrorReportValve";
            // One valve instance is created now and shared, so every context's lambda adds this
            // same object to its parent host's pipeline.
            JsonErrorReportValve valve = new JsonErrorReportValve();
            contextConfigHandler.addContextCustomizers(context -> {
                // Requires the context's parent to be a StandardHost; any other parent fails this
                // cast with ClassCastException when the customizer runs.
                StandardHost host = (StandardHost) context.getParent();
                host.setErrorReportValveClass(errorValveClassName);
                host.getPipeline().addValve(valve);
            });    
        } else if (melneTixProperties.getMelnetix().getErrorReportValve().isEnabled()) {
            boolean errorReportValveShowReport = melneTixProperties.getMelnetix().getErrorReportValve().isShowReport();
            boolean errorReportValveShowServerInfo = melneTixProperties.getMelnetix().getErrorReportValve().isShowServerInfo();
            generateErrorReportValve(errorReportValveShowReport, errorReportValveShowServerInfo);
        }else if (!StringUtils.isEmpty(melneTixProperties.getMelnetix().getCustomizedErrorReportValve().getType())) {
            String customizedErrorValveType = melneTixProperties.getMelnetix().getCustomizedErrorReportValve().getType();
            try{
                // Instantiated through the public no-arg constructor. Any failure (missing class,
                // no such constructor, or a throwing constructor) lands in the catch below, which
                // only logs a warning and registers no valve.
                Object customizedErrorValveObj = Class.forName(customizedErrorValveType).getConstructor().newInstance();
                // A class that loads but is not an ErrorReportValve is rejected with a warning,
                // again leaving no error valve.
                if (customizedErrorValveObj instanceof ErrorReportValve) {
                	ErrorReportValve customizedErrorValve = (ErrorReportValve) customizedErrorValveObj;
	                contextConfigHandler.addContextCustomizers(context -> {
	                    StandardHost host = (StandardHost) context.getParent();
	                    host.setErrorReportValveClass(customizedErrorValveType);
	                    host.getPipeline().addValve(customizedErrorValve);
	                });
                }else {
                	logger.warn("customize valve class " + customizedErrorValveType + " is invalid , customized errorValve failed." );
                }
            } catch(Throwable e) {
                logger.warn("class " + customizedErrorValveType + " not exist. customized errorValve failed.",e);
            }
        } else {
            // Fallback when none of the three is configured: report shown, server info hidden.
            generateErrorReportValve(true, false);
        }
	}
	
	/**
	 * The host's error-report class is set to this valve's own canonical class name, keeping it
	 * consistent with the instance added.
	 */
	private void generateErrorReportValve(boolean showReport, boolean showServerInfo) {
	    ErrorReportValve valve = new ErrorReportValve();
        valve.setShowReport(showReport);
        valve.setShowServerInfo(showServerInfo);
        contextConfigHandler.addContextCustomizers(context -> {
            StandardHost host = (StandardHost) context.getParent();
            host.setErrorReportValveClass(valve.getClass().getCanonicalName());
            host.getPipeline().addValve(valve);
        });
	}
	
	/**
	 * The path goes two places: immediately to the handler as a File document root, and later to
	 * each context as the docBase string.
	 */
	private void customizeDocBase(String docBasePath) {
	    contextConfigHandler.setDocumentRoot(new File(docBasePath));
	    contextConfigHandler.addContextCustomizers(context -> {
	        context.setDocBase(docBasePath);
	    });
	}
	
	private void customizeCookieProcessor() {
        contextConfigHandler.addContextCustomizers(context -> {
            // A new LegacyCookieProcessor is built per context, unlike the shared valve instances.
            context.setCookieProcessor(new LegacyCookieProcessor());
        });
	}
	
	private void customizeAuditLog(AuditLog auditLog) {
        auditLog.setTargetDir(melneTixProperties.getMelnetix().getBasedir());
        // Event types are compared case-insensitively: start on after_start, stop on
        // before_destroy, and all other events are ignored. One AuditLog instance serves every
        // context that fires these events.
        contextConfigHandler.addContextLifecycleListeners(event -> {
            if (event.getType().equalsIgnoreCase("after_start")) {
                auditLog.start();
            }
            if (event.getType().equalsIgnoreCase("before_destroy")) {
                auditLog.stop();
            }
        });
	}
	
	private void customizeSecurityListener() {
        // All four settings are read up front, but a listener is built only when enabled. An empty
        // umask or user list leaves the listener's own default.
        boolean securityEnabled = melneTixProperties.getMelnetix().getSecurityListener().isEnabled();
        boolean removeRootUser = melneTixProperties.getMelnetix().getSecurityListener().isRemoveRootUser();
        String minimumUmask = melneTixProperties.getMelnetix().getSecurityListener().getMinimumUmask();
        String checkedOsUsers = melneTixProperties.getMelnetix().getSecurityListener().getCheckedOsUsers();
        if (securityEnabled) {
            SecurityListener securityListener = new SecurityListener();
            if (!StringUtils.isEmpty(minimumUmask)) {
                securityListener.setMinimumUmask(minimumUmask);
            }
            // 如果配置了 removeRootUser，先将 checkedOsUsers 设置为 “”，配置的 checkedOsUsers 会覆盖它
            if (removeRootUser) {
                securityListener.setCheckedOsUsers("");
            }
            if (!StringUtils.isEmpty(checkedOsUsers)) {
                securityListener.setCheckedOsUsers(checkedOsUsers);
            }
            // Added as a lifecycle listener rather than a customizer, so it acts on the context's
            // lifecycle events.
            contextConfigHandler.addContextLifecycleListeners(securityListener);
        }
	}
}
