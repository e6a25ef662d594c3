/*
 * Wraps one stored chapter for paging. load fills it from ChapterLoader and must succeed before
 * the other getters mean anything; until then the text getters give empty strings and the flags
 * give false. The previous id comes from arithmetic on the chapter id and the next id from the
 * stored chapter. The page count and the ad flag are only stored here and are set by callers.
 */
package com.evveza.adreader.view.ReadPage.paging;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.umzid.ad.ChapterLoader;
import com.umeng.umzid.ad.gv;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.bean.pay.ChapterContent;
import com.evveza.adreader.bean.read.SuperUnlockCfg;

/**
 * A chapter as the reader pages it: the stored chapter plus its pay state and paging state.
 * Chapter ids are the book id plus the chapter order, so the first chapter of book 1000 is 1001.
 */
public class ReaderChapter {
    private ChapterContent chapter;
    private DLChapterPayInfo payInfo;
    private int bookId;
    private int chapterId;
    private int nextChapterId;
    private int pageCount;
    private boolean adFilled;

    /**
     * Reads the chapter from the local chapter store. Returns false when it is not stored or has
     * no content. A pay info given here wins over the stored one.
     */
    public boolean load(Context context, int bookId, int chapterId, DLChapterPayInfo payInfo, SuperUnlockCfg superUnlockCfg, gv recorder) {
        ChapterContent content = ChapterLoader.loadChapterContent(context, bookId, chapterId);
        if (content == null || content.getContent() == null) {
            return false;
        }
        this.chapter = content;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.payInfo = payInfo != null ? payInfo : content.getPayInfo();
        // The stored next id is a string; parseChapterId turns the end marker and empty or
        // non-numeric values into 0, the "no next chapter" value.
        this.nextChapterId = parseChapterId(content.getNextChapterId());
        if (recorder != null) {
            // The recorder, when one is given, receives the chapter id and the length of the
            // loaded content.
            recorder.c(chapterId, content.getContent().length());
        }
        return true;
    }

    private static int parseChapterId(String id) {
        // "lastpage" is the same end marker that isLastChapter checks; both it and blanks map to
        // 0.
        if (TextUtils.isEmpty(id) || "lastpage".equals(id)) {
            return 0;
        }
        try {
            return Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public DLChapterPayInfo getPayInfo() {
        return payInfo;
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getBookId() {
        return bookId;
    }

    public boolean isVipChapter() {
        return chapter != null && chapter.getIsVip() == 1;
    }

    public boolean isFirstChapter() {
        // Example: book 1000 with chapter 1001 gives 1, so the chapter is first. An id equal to
        // the book id or lower also counts as first, which keeps getPrevChapterId from returning
        // the book id.
        return chapterId - bookId <= 1;
    }

    public boolean isLastChapter() {
        // Checks the raw stored string, so a chapter whose next id is later set by
        // updateNextChapterId stops counting as last.
        return chapter != null && "lastpage".equals(chapter.getNextChapterId());
    }

    public boolean isAdFilled() {
        return adFilled;
    }

    public void setAdFilled(boolean adFilled) {
        this.adFilled = adFilled;
    }

    public int getPrevChapterId() {
        // The previous id is derived, not stored: chapter 1005 of book 1000 gives 1004, and the
        // first chapter gives 0.
        return isFirstChapter() ? 0 : chapterId - 1;
    }

    /**
     * 0 when no next chapter is known.
     */
    public int getNextChapterId() {
        return nextChapterId;
    }

    /**
     * Keeps a next chapter id learnt from the chapter list, in memory and in the store.
     */
    public int updateNextChapterId(Context context, int nextId) {
        // Non-positive ids are ignored and the known next id is returned unchanged. The write
        // needs a loaded chapter, because it changes and saves the wrapped content.
        if (nextId > 0) {
            nextChapterId = nextId;
            chapter.setNextChapterId(String.valueOf(nextId));
            ChapterLoader.saveChapterContent(context, bookId, chapterId, chapter);
        }
        return nextChapterId;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getContent() {
        return chapter != null ? chapter.getContent() : "";
    }

    public String getTitle() {
        return getChapterName();
    }

    public String getChapterName() {
        return chapter != null && chapter.getChapterName() != null ? chapter.getChapterName() : "";
    }
}
