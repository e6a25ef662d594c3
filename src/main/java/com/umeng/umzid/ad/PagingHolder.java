package com.umeng.umzid.ad;

import com.evveza.adreader.view.ReadPage.paging.ChapterContent2;

/**
 * Holds one ChapterContent2. The field has package access, so same-package code may replace it.
 */
public class PagingHolder {
    ChapterContent2 paging;

    public PagingHolder(ChapterContent2 paging) {
        this.paging = paging;
    }

    public ChapterContent2 getPaging() {
        return paging;
    }
}
