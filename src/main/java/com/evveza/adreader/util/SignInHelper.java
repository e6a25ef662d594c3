/*
 * A process-wide static holder for one config object that any code may overwrite.
 */
package com.evveza.adreader.util;

import com.evveza.adreader.bean.app.AppBasicInfo;

public class SignInHelper {
    /**
     * The cash sign-in config from the last app info, null until it arrives.
     */
    public static AppBasicInfo.CashSignInCfgBean cashSignInCfg;
}
