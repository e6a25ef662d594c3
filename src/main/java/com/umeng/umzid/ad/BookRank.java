/*
 * A single public field, read and written directly.
 */
package com.umeng.umzid.ad;

/**
 * A book's rank entry in its detail: the page it links to.
 */
public class BookRank {
    public String jumpUrl;
}
