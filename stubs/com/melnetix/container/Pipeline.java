/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 */
package com.melnetix.container;

/**
 * A pipeline whose valves are listed as the container's own valve type.
 */
public interface Pipeline extends org.apache.catalina.Pipeline {

    @Override
    Valve[] getValves();
}
