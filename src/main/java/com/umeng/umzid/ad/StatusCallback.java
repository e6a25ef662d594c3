/*
 * Reports a status code with a message, and separate key–value pairs.
 */
package com.umeng.umzid.ad;

public interface StatusCallback {
    public abstract void onStatus(int checkStatus, String message);

    public abstract void onValue(String key, String value);
}
