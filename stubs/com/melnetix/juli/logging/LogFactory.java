/*
 * Stand-in for the container's logging: hands on to java.util.logging, as Tomcat's juli does.
 */
package com.melnetix.juli.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class LogFactory {

    private LogFactory() {
    }

    /**
     * A Log writing to the java.util.logging logger named after the class.
     */
    public static Log getLog(Class<?> clazz) {
        return new JdkLog(clazz.getName());
    }

    private static final class JdkLog implements Log {

        private final String name;

        private final Logger logger;

        private JdkLog(String name) {
            this.name = name;
            this.logger = Logger.getLogger(name);
        }

        @Override
        public boolean isTraceEnabled() {
            return logger.isLoggable(Level.FINER);
        }

        @Override
        public boolean isDebugEnabled() {
            return logger.isLoggable(Level.FINE);
        }

        @Override
        public void trace(Object message) {
            log(Level.FINER, message, null);
        }

        @Override
        public void debug(Object message) {
            log(Level.FINE, message, null);
        }

        @Override
        public void warn(Object message) {
            log(Level.WARNING, message, null);
        }

        @Override
        public void warn(Object message, Throwable t) {
            log(Level.WARNING, message, t);
        }

        @Override
        public void error(Object message) {
            log(Level.SEVERE, message, null);
        }

        @Override
        public void error(Object message, Throwable t) {
            log(Level.SEVERE, message, t);
        }

        private void log(Level level, Object message, Throwable t) {
            if (logger.isLoggable(level)) {
                // The logger name is recorded as the source class with no source method, where
                // Tomcat's juli takes the calling class and method from the stack.
                logger.logp(level, name, null, String.valueOf(message), t);
            }
        }
    }
}
