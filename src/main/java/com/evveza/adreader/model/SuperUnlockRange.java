/*
 * Stores one unlocked chapter range with no accessors; rangeKey is the row key and bookId is
 * indexed so a book's ranges can be looked up together.
 */
package com.evveza.adreader.model;

import com.umeng.umzid.ad.DbHelper;
import com.umeng.umzid.ad.DbObjectMapper;

/**
 * A range of chapters of one book opened by a super unlock (DbHelper table, indexed by book).
 */
public class SuperUnlockRange {
    @DbHelper.PrimaryKey
    private String rangeKey;
    @DbObjectMapper.Index
    private int bookId;
    private int startChapter;
    private int endChapter;
}
