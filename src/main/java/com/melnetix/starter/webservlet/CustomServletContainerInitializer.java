/*
 * Servlet container initializer declared for HttpServlet subclasses. At startup the container
 * passes those classes in the set, and onStartup only logs a debug message and registers nothing.
 */
package com.melnetix.starter.webservlet;

import com.melnetix.juli.logging.Log;
import com.melnetix.juli.logging.LogFactory;

import java.util.Set;

import javax.servlet.ServletContainerInitializer;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.annotation.HandlesTypes;
import javax.servlet.http.HttpServlet;

/**
 * * <p>
 * * 注解@HandlesTypes 的作用 是指定需要处理的类型
 * * </p>
 */
@HandlesTypes(HttpServlet.class)
public class CustomServletContainerInitializer implements ServletContainerInitializer {
    private static final Log log = LogFactory.getLog(CustomServletContainerInitializer.class);
    /**
     * The class set and the context are not used here.
     */
    public void onStartup(Set<Class<?>> set, ServletContext ctx) throws ServletException {
        if (log.isDebugEnabled()) {
            log.debug("Enable @WebServlet annotation...");
        }
    }
}
