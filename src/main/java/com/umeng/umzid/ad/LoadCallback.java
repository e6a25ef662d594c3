package com.umeng.umzid.ad;

/**
 * Marks a callback of a load made with a request of type T.
 */
public interface LoadCallback<T> {
}
