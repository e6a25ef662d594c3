/*
 * Exposes one catalog entry read-only.
 */
package com.evveza.adreader.bean.chapter;

/**
 * One entry of a book's chapter list (catalog).
 */
public class ChapterInfo {
    private int chapterId;
    private String chapterName;
    private int nextChapterId;
    private int isVip;

    public int getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getNextChapterId() {
        return nextChapterId;
    }

    /**
     * Only the value 1 counts as VIP; 0, 2 or any other value gives false.
     */
    public boolean isVip() {
        return isVip == 1;
    }
}
