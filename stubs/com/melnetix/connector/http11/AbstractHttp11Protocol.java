/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 */
package com.melnetix.connector.http11;

import com.melnetix.connector.AbstractProtocol;

/**
 * The HTTP/1.1 settings that the starter sets; Tomcat's HTTP/1.1 protocols implement them.
 *
 * @param <S> the socket type of the protocol's endpoint
 */
public interface AbstractHttp11Protocol<S> extends AbstractProtocol<S> {

    void setMaxHttpHeaderSize(int maxHttpHeaderSize);

    void setMaxSavePostSize(int maxSavePostSize);

    void setMaxSwallowSize(int maxSwallowSize);

    void setConnectionUploadTimeout(int timeout);

    void setDisableUploadTimeout(boolean isDisabled);

    void setMaxKeepAliveRequests(int mkar);

    void setMaxExtensionSize(int maxExtensionSize);

    void setMaxTrailerSize(int maxTrailerSize);

    void setRejectIllegalHeader(boolean rejectIllegalHeader);

    void setRestrictedUserAgents(String restrictedUserAgents);

    void setUseKeepAliveResponseHeader(boolean useKeepAliveResponseHeader);
}
