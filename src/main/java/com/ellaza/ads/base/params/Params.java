/*
 * Chainable key-value parameter contract for string, int and boolean values, with release to
 * discard them.
 */
package com.ellaza.ads.base.params;

/**
 * 键值参数
 */
public interface Params {
    Params append(String key, String value);

    Params append(String key, int value);

    Params append(String key, boolean value);

    boolean release();
}
