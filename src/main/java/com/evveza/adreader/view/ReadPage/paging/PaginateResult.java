/*
 * Holds what TxtEngine.paginate returns: the pages in layout order and the index into that list of
 * the page to open first.
 */
package com.evveza.adreader.view.ReadPage.paging;

import java.util.List;

/**
 * Pages of a chapter and the index of the page holding the requested offset.
 */
public class PaginateResult {
    public List<PageItem> pages;
    public int startIndex;

    public PaginateResult(List<PageItem> pages, int startIndex) {
        this.pages = pages;
        this.startIndex = startIndex;
    }
}
