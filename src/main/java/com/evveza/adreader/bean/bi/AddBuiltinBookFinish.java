/*
 * Extends Base with the outcome of adding the built-in book: a success flag and a message, set
 * through setters only.
 */
package com.evveza.adreader.bean.bi;

import com.evveza.adreader.bean.bi.base.Base;

/**
 * The result of putting the built-in book on the shelf.
 */
public class AddBuiltinBookFinish extends Base {
    private boolean result;
    private String msg;

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
