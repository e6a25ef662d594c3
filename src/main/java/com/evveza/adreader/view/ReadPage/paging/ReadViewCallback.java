/*
 * Implemented by the screen that hosts the pages. The loader calls back through it to refresh
 * chapter state, ask whether a chapter may be flipped to, drive the ad banner container and look
 * chapters up in the chapter list.
 */
package com.evveza.adreader.view.ReadPage.paging;

import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.bean.read.ChapterAdsCfg;

/**
 * What the page loader asks of the reader screen that hosts it.
 */
public interface ReadViewCallback {
    void refreshChapter(boolean isVip, int chapterOrder, ChapterAdsCfg chapterAdsCfg);

    void goRecommend();

    void refreshChapterCount();

    boolean isCanFlipChapter(int bookId, int chapterId);

    void startAdBanner();

    void hideAdBannerRootContainer();

    void showAdBannerRootContainer();

    ChapterInfo getChapterInfoFromList(int bookId, int chapterId);
}
