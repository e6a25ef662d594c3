/*
 * Constants for the three login ways and their mapping to bus event codes.
 */
package com.evveza.adreader.ui.user.account;

/**
 * The ways to log in, and the bus code each one posts when it succeeds.
 */
public class LoginTypes {
    /** One-key phone login. */
    public static final int PHONE = 1;
    public static final int WECHAT = 2;
    public static final int QQ = 3;

    /**
     * 100 phone, 102 WeChat, 104 QQ; 0 for anything else.
     */
    public static int toEventCode(int loginType) {
        // For example, WECHAT (2) maps to 102, and an unknown type such as 0 gives 0.
        switch (loginType) {
            case PHONE:
                return 100;
            case WECHAT:
                return 102;
            case QQ:
                return 104;
            default:
                return 0;
        }
    }
}
