package com.melnetix.starter.classloader;

import com.melnetix.container.loader.ParallelWebappClassLoader;

/**
 * The class loader of the embedded web application.
 */
public class MelneTixEmbedWebappClassLoader extends ParallelWebappClassLoader {

    public MelneTixEmbedWebappClassLoader(ClassLoader parent) {
        super(parent);
    }
}
