/*
 * Stand-in for the licence SDK, which is not available: a plain data bean (see README).
 */
package com.melnetix.commons.license.bean.cfg;

/**
 * The SSL settings for reaching a licence server; none are read here.
 */
public class Ssl {
}
