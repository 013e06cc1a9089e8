/*
 * Stand-in for the container's logging: hands on to java.util.logging, as Tomcat's juli does.
 */
package com.melnetix.juli.logging;

public interface Log {

    boolean isTraceEnabled();

    boolean isDebugEnabled();

    void trace(Object message);

    void debug(Object message);

    void warn(Object message);

    void warn(Object message, Throwable t);

    void error(Object message);

    void error(Object message, Throwable t);
}
