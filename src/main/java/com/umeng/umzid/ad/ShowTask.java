/*
 * No-argument action with no result, run through execute.
 */
package com.umeng.umzid.ad;

public interface ShowTask {
    void execute();
}
