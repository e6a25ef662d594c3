/*
 * Extends Base with the user id, set through its only setter.
 */
package com.evveza.adreader.bean.bi.base;

/**
 * A BI report that carries the user id.
 */
public class UserBase extends Base {
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
