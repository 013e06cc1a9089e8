/*
 * Marker interface with no methods; the standalone starter implements it.
 */
package com.melnetix.starter.service;

public interface MelneTixStarter {
}
