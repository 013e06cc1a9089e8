/*
 * Builds the root web application, sets up its class loading and default servlet, and adds it to
 * the host. PreCustomizeContext runs first and fills this handler's customizer and listener lists
 * through the public add methods; config then reads them. Listeners and customizers are applied
 * only after the context is a child of the host.
 */
package com.melnetix.starter.config;

import com.melnetix.container.Host;
import com.melnetix.container.LifecycleListener;
import com.melnetix.container.core.StandardContext;
import com.melnetix.container.loader.WebappLoader;
import com.melnetix.container.servlets.DefaultServlet;
import com.melnetix.container.startup.ContextConfig;
import com.melnetix.container.startup.ServletContainer;
import com.melnetix.juli.logging.Log;
import com.melnetix.juli.logging.LogFactory;
import com.melnetix.starter.bean.MelneTixProperties;
import com.melnetix.starter.classloader.MelneTixEmbedWebappClassLoader;
import com.melnetix.starter.config.contextcfg.MelneTixContextCustomizer;
import com.melnetix.starter.config.contextcfg.PreCustomizeContext;
import com.melnetix.starter.webservlet.CustomServletContainerInitializer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Creates the root web application on the host. The customizers and lifecycle listeners that
 * PreCustomizeContext registers are applied to it once it has been added to the host.
 */
public class ContextConfigHandler implements ConfigHandler {

    private static final Log log = LogFactory.getLog(ContextConfigHandler.class);

    private ServletContainer melnetix;

    /**
     * Kept in registration order and applied in that order; duplicates are kept.
     */
    private final List<MelneTixContextCustomizer> contextCustomizers = new ArrayList<>();

    private final List<LifecycleListener> contextLifecycleListeners = new ArrayList<>();

    /**
     * Null unless setDocumentRoot was called, in which case getDocBase returns it unchanged.
     */
    private File documentRoot;

    public ContextConfigHandler(ServletContainer melnetix) {
        this.melnetix = melnetix;
    }

    public void addContextCustomizers(MelneTixContextCustomizer... contextCustomizers) {
        this.contextCustomizers.addAll(Arrays.asList(contextCustomizers));
    }

    public void addContextLifecycleListeners(LifecycleListener... contextLifecycleListeners) {
        this.contextLifecycleListeners.addAll(Arrays.asList(contextLifecycleListeners));
    }

    public void setDocumentRoot(File documentRoot) {
        this.documentRoot = documentRoot;
    }

    @Override
    public void config(MelneTixProperties melneTixProperties) {
        if (log.isTraceEnabled()) {
            log.trace("MelneTix Context Config Start.");
        }
        // Must run before the context is built, since the lists it fills are read further down.
        new PreCustomizeContext(this, melneTixProperties).customize();

        Host host = melnetix.getHost();
        StandardContext context = new StandardContext();
        // An empty name and path make this the root context.
        context.setName("");
        context.setPath("");
        context.setDocBase(getDocBase(host).getAbsolutePath());
        context.addLifecycleListener(new ContextConfig());
        // Uses the loader that loaded this handler as the parent of the web application's class
        // loader.
        context.setParentClassLoader(getClass().getClassLoader());
        WebappLoader loader = new WebappLoader();
        loader.setLoaderClass(MelneTixEmbedWebappClassLoader.class.getName());
        // With delegation on, the parent loader is asked first, so classes on the starter's class
        // path win over the web application's own.
        loader.setDelegate(true);
        context.setLoader(loader);
        // Load-on-startup 1 starts the default servlet when the context starts rather than on its
        // first request.
        ServletContainer.addServlet(context, "default", DefaultServlet.class.getName()).setLoadOnStartup(1);
        context.addServletMappingDecoded("/", "default");
        ServletContainer.addDefaultMimeTypeMappings(context);
        context.addServletContainerInitializer(new CustomServletContainerInitializer(), null);
        host.addChild(context);

        // Runs after addChild, so these listeners are attached to a context that already has a
        // parent host.
        contextLifecycleListeners.forEach(context::addLifecycleListener);
        contextCustomizers.forEach(customizer -> customizer.customize(context));
        if (log.isTraceEnabled()) {
            log.trace("MelneTix Context Config End.");
        }
    }

    /**
     * The configured document root, else the host's ROOT directory, created when missing.
     */
    private File getDocBase(Host host) {
        if (documentRoot != null) {
            return documentRoot;
        }
        File root = new File(host.getAppBaseFile(), "ROOT");
        // The mkdirs result is ignored: for an existing directory it returns false, and that
        // directory is used as is.
        root.mkdirs();
        return root;
    }
}
