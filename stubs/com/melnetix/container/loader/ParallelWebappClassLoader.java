/*
 * Stand-in for the servlet container: hands on to Apache Tomcat 9 (tomcat-embed-core).
 */
package com.melnetix.container.loader;

public class ParallelWebappClassLoader extends org.apache.catalina.loader.ParallelWebappClassLoader {

    public ParallelWebappClassLoader(ClassLoader parent) {
        super(parent);
    }
}
