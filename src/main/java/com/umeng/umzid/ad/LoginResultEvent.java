/*
 * Carries a login outcome on the event bus as a code and a success flag; both fields are public
 * and can be changed.
 */
package com.umeng.umzid.ad;

/**
 * Login bus event: the code (100/102/104/105 a login type, 106 logout, 200/201 WeChat auth,
 * 1001 any login), and whether it succeeded.
 */
public class LoginResultEvent {
    public int code;
    public boolean success;

    public LoginResultEvent(int code, boolean success) {
        this.code = code;
        this.success = success;
    }
}
