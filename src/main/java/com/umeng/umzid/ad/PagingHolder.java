package com.umeng.umzid.ad;

import com.evveza.adreader.view.ReadPage.paging.ReaderChapter;

/**
 * Holds one ReaderChapter. The field has package access, so same-package code may replace it.
 */
public class PagingHolder {
    ReaderChapter paging;

    public PagingHolder(ReaderChapter paging) {
        this.paging = paging;
    }

    public ReaderChapter getPaging() {
        return paging;
    }
}
