package com.umeng.umzid.ad;

/**
 * Contract for an ad unit with listener, readiness, loading state and release.
 */
public interface AdLoadable {
    void setListener(AdCallback adListener);

    boolean isReady();

    String getTag();

    boolean isLoading();

    void release();
}
