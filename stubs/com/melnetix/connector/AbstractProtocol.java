/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 */
package com.melnetix.connector;

import java.net.InetAddress;

/**
 * The settings of a protocol handler that the starter sets; Tomcat's protocols implement them.
 *
 * @param <S> the socket type of the protocol's endpoint
 */
public interface AbstractProtocol<S> extends ProtocolHandler {

    void setAddress(InetAddress address);

    void setMaxThreads(int maxThreads);

    int getMinSpareThreads();

    void setMinSpareThreads(int minSpareThreads);

    void setConnectionTimeout(int timeout);

    void setConnectionLinger(int connectionLinger);

    void setMaxConnections(int maxConnections);

    void setMaxHeaderCount(int maxHeaderCount);

    void setAcceptCount(int acceptCount);

    void setProcessorCache(int processorCache);

    void setKeepAliveTimeout(int keepAliveTimeout);

    void setTcpNoDelay(boolean tcpNoDelay);
}
