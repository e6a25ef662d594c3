/*
 * Single-method contract for anything that can be shown on demand.
 */
package com.umeng.umzid.ad;

public interface AdShowable {
    void show();
}
