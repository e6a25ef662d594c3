package com.umeng.umzid.ad;

/**
 * The result of a chapter load (ChapterLoadListener.loadSuccess).
 */
public class ChapterResult {
}
