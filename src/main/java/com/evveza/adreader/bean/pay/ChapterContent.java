/*
 * Holds one stored chapter. Only nextChapterId can change after it is built; the getters expose
 * the id, name, text, VIP flag and pay state.
 */
package com.evveza.adreader.bean.pay;

import com.evveza.adreader.bean.chapter.DLChapterPayInfo;

/**
 * A chapter as kept in the local chapter store (ChapterLoader). nextChapterId is text: empty,
 * "lastpage" or the next chapter's id.
 */
public class ChapterContent {
    private int bookId;
    private int chapterId;
    private String chapterName;
    private String content;
    /**
     * Text rather than int, so callers must check for empty and for "lastpage" before parsing it
     * as an id.
     */
    private String nextChapterId;
    /**
     * 1 for a paid (VIP) chapter.
     */
    private int isVip;
    /**
     * Set only while the chapter is paid and not bought by this user; content is then a preview.
     */
    private DLChapterPayInfo payInfo;

    public int getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    /**
     * Returns the raw int; unlike ChapterInfo.isVip it gives no boolean, so callers compare it
     * with 1.
     */
    public int getIsVip() {
        return isVip;
    }

    public DLChapterPayInfo getPayInfo() {
        return payInfo;
    }

    public void setNextChapterId(String nextChapterId) {
        this.nextChapterId = nextChapterId;
    }

    public String getContent() {
        return content;
    }

    public String getNextChapterId() {
        return nextChapterId;
    }
}
