package com.umeng.umzid.ad;

/**
 * The request of a chapter load (ChapterLoadListener's type argument).
 */
public class ChapterRequest {
}
