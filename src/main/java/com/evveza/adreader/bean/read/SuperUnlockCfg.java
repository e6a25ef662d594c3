package com.evveza.adreader.bean.read;

/**
 * Super-unlock config from the user read config, kept in prefs as JSON.
 */
public class SuperUnlockCfg {
}
