/*
 * Data for one laid-out page. The page loader fills the public fields, and the page view draws
 * from them.
 */
package com.evveza.adreader.view.ReadPage.paging;

import java.util.List;

/**
 * One page of a chapter. type is one of PageLoader's page types (1 = text), index its position in
 * the chapter's page list, offset the text offset of its first character.
 */
public class PageItem {
    /**
     * Defaults to the text page type.
     */
    public int type = 1;
    public int index;
    public int offset;
    public List<TxtLine> lines;
    public boolean adSkipped;
    /**
     * Height taken by the lines, in pixels.
     */
    public int usedHeight;
    /**
     * Bit 1: the recommend block fits below the text; bit 2: the back block fits.
     */
    public int flags;
    /**
     * Number of the page among the chapter's text pages.
     */
    public int pageNo;
    /**
     * Line used as the bookmark text.
     */
    public int lineIndex;
    /**
     * Chapter title, drawn in the page header.
     */
    public String title;
}
