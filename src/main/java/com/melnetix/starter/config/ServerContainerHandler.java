/*
 * Prepares the servlet container's base directory and host. config picks the base directory, turns
 * off automatic deployment on the host and, when the naming flag is set, enables naming. The base
 * directory is the configured basedir when one is present; otherwise createTempDir makes a fresh
 * temporary directory for it.
 */
package com.melnetix.starter.config;

import com.melnetix.container.startup.ServletContainer;
import com.melnetix.juli.logging.Log;
import com.melnetix.juli.logging.LogFactory;
import com.melnetix.starter.bean.MelneTixProperties;
import com.melnetix.starter.exception.WebServerException;
import com.melnetix.starter.utils.PropertyMapper;

import java.io.File;
import java.io.IOException;

public class ServerContainerHandler implements ConfigHandler {

    private static final Log log = LogFactory.getLog(ServerContainerHandler.class);

    private ServletContainer melnetix;

    public ServerContainerHandler(ServletContainer melnetix){
        this.melnetix = melnetix;
    }

    @Override
    public void config(MelneTixProperties melneTixProperties) {
        if(log.isTraceEnabled()){
            log.trace("MelneTix Server Container Config Start.");
        }
        PropertyMapper.get().alwaysApplyingWhenNonNull();
        File baseDir = (melneTixProperties.getMelnetix().getBasedir() != null) ? melneTixProperties.getMelnetix().getBasedir() : createTempDir("melnetix",melneTixProperties);
        // The absolute path is stored, so a relative configured basedir is resolved against the
        // process's working directory at this point.
        melnetix.setBaseDir(baseDir.getAbsolutePath());
        // Auto-deploy is turned off whatever the properties say.
        melnetix.getHost().setAutoDeploy(false);

        // The flag is used directly as a condition.
        if(melneTixProperties.getMelnetix().getNamingEnabled()) {
            melnetix.enableNaming();
        }
        if(log.isTraceEnabled()){
            log.trace("MelneTix Server Container Config End.");
        }
    }

    /**
     * Declared final, so subclasses keep this way of making the fallback base directory. Any
     * IOException surfaces as a WebServerException whose message includes the java.io.tmpdir
     * location.
     */
    protected final File createTempDir(String prefix, MelneTixProperties melneTixProperties) {
        try {
            // Reserve a unique name, then replace the file with a directory of that name
            File tempDir = File.createTempFile(prefix + ".", "." + melneTixProperties.getPort());
            // For prefix "melnetix" and port 8080 this yields something like
            // "melnetix.<random>.8080". deleteOnExit removes it at JVM exit only if it is empty by
            // then.
            tempDir.delete();
            tempDir.mkdir();
            tempDir.deleteOnExit();
            return tempDir;
        } catch (IOException e) {
            throw new WebServerException("Unable to create tempDir. java.io.tmpdir is set to " + System.getProperty("java.io.tmpdir"), e);
        }
    }
}
