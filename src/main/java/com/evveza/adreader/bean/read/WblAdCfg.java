package com.evveza.adreader.bean.read;

/**
 * Ad config from the user read config (no member is read).
 */
public class WblAdCfg {
}
