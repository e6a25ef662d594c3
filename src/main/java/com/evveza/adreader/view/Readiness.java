/*
 * Declares a single yes-or-no check of whether an object is ready.
 */
package com.evveza.adreader.view;

public interface Readiness {
    boolean isReady();
}
