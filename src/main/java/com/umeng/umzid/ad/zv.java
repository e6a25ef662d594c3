package com.umeng.umzid.ad;

/**
 * Base of the reader's sheet dialogs.
 */
public class zv extends jy {
}
