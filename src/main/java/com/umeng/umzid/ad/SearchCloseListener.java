/*
 * Has a single method with no arguments, so a lambda can implement it.
 */
package com.umeng.umzid.ad;

/**
 * Tells the search host that the user moved on in a search page (tap, scroll, panel, new search),
 * so it can close the keyboard.
 */
public interface SearchCloseListener {
    void onClose();
}
