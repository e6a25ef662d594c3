package com.evveza.adreader.bean.read;

/**
 * Chapter ad config from the user read config (opaque to the reader: passed on to the ad views).
 */
public class ChapterAdsCfg {
}
