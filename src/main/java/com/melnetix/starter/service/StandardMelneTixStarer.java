/*
 * Runs the embedded servlet container as a standalone program. The constructor creates the
 * container and a ConfigProcessor bound to it. start configures once unless config() already ran,
 * then validates the license, starts the container, checks the connectors and blocks in the
 * server's await. A runtime or lifecycle failure after configuration stops the container and exits
 * the JVM.
 */
package com.melnetix.starter.service;

import com.tongtech.commons.license.LicenseSDKProvider;
import com.melnetix.container.LifecycleException;
import com.melnetix.container.LifecycleState;
import com.melnetix.container.connector.Connector;
import com.melnetix.container.startup.ServletContainer;
import com.melnetix.container.util.ServerInfo;
import com.melnetix.juli.logging.Log;
import com.melnetix.juli.logging.LogFactory;
import com.melnetix.starter.classloader.MelneTixEmbedWebappClassLoader;
import com.melnetix.starter.exception.WebServerException;
import com.melnetix.starter.parse.ConfigProcessor;

public class StandardMelneTixStarer implements MelneTixStarter {
    private static final Log log = LogFactory.getLog(StandardMelneTixStarer.class);
    private ConfigProcessor processor;
    private ServletContainer melnetix;
    /**
     * This is set only after all three configuration steps succeed, so it stays false if
     * configInternal threw.
     */
    private boolean alreadyConfig=false;

    private final Object monitor = new Object();

    public StandardMelneTixStarer() {
        init();
    }

    /**
     * Starts with the configuration file named by the first argument, application.properties by
     * default.
     */
    public static void main(String[] args) {
        StandardMelneTixStarer starter = new StandardMelneTixStarer();
        // The name is handed to the processor before start, which configures through that same
        // processor.
        starter.setConfigFileName(args.length > 0 ? args[0] : "application.properties");
        starter.start();
    }

    public void setConfigFileName(String fileName) {
        processor.setFileName(fileName);
    }

    public void config(){
        configInternal();
    }

    public void start() {
        // configInternal runs outside the try, so a configuration failure reaches the caller
        // instead of the stop-and-exit path.
        if(!alreadyConfig){
            configInternal();
        }
        try {
            // The license is checked before the container starts, so a failure here never starts
            // it.
            checkLicense();
            melnetix.start();

            checkThatConnectorsHaveStarted();

            // await blocks the calling thread until the server shuts down, so start returns only
            // after that.
            melnetix.getServer().await();
        } catch (RuntimeException | LifecycleException  e) {
            log.error("MelneTix Start Failed", e);
            stopMelneTixSilent();
        }
    }

    private void checkThatConnectorsHaveStarted() {
        for (Connector connector : melnetix.getService().findConnectors()) {
            // A connector in the FAILED state becomes a RuntimeException, which the catch in start
            // turns into a stop and exit.
            if (LifecycleState.FAILED.equals(connector.getState())) {
               throw new RuntimeException("MelneTix start failed");
            }
        }
    }
        private void init(){
        melnetix=new ServletContainer();
        processor=new ConfigProcessor(melnetix);
    }

    private void configInternal(){
        try {
            // Configuration is processed first, then components are configured from it, and only
            // then is the shutdown listener added.
            processor.processConfig();
            processor.configComponents();
            processor.addShutdownListener();
        } catch (Exception e) {
            throw new WebServerException("MelneTix config failed", e);
        }
        alreadyConfig = true;
    }
    private void checkLicense() {
        ServerInfo.getServerENumber();
        LicenseSDKProvider.validate();
        processor.printResult();
    }

    private void stopMelneTixSilent() {
        try {
            stopMelneTix();
        } catch (LifecycleException ignored) {
        }
    }

    private void stopMelneTix() throws LifecycleException {
        // 若上下文类加载器为应用的类加载器，则切回启动器自身的类加载器
        if (Thread.currentThread().getContextClassLoader() instanceof MelneTixEmbedWebappClassLoader) {
            Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
        }
        melnetix.stop();

        // Only a failed start stops here, so the JVM ends with status 1.
        System.exit(1);
    }
    public ServletContainer getMelnetix() {
        return melnetix;
    }
}
