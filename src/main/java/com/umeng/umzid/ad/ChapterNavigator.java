/*
 * Keeps the most recently loaded chapter and works out the next chapter index from it. loadChapter
 * must run first: until then, or after a load that yields null, getNextChapterIndex returns 0.
 */
package com.umeng.umzid.ad;

import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.bean.pay.ChapterContent;

public class ChapterNavigator {
    private ChapterContent chapter;

    private boolean isContentEmpty() {
        return chapter == null || TextUtils.isEmpty(chapter.getContent());
    }

    public int getNextChapterIndex(Context context) {
        if (chapter == null) {
            return 0;
        }
        if (TextUtils.isEmpty(chapter.getNextChapterId())) {
            return 0;
        }
        if ("lastpage".equals(chapter.getNextChapterId())) {
            return 0;
        }
        // Any id other than empty or "lastpage" must be numeric, or parseInt throws
        // NumberFormatException; for example "12" gives 12.
        return Integer.parseInt(chapter.getNextChapterId());
    }

    public boolean loadChapter(Context context, int bookId, int chapterIndex) {
        // The stored chapter is replaced even when the loader returns null, so a failed load also
        // resets the next index to 0.
        chapter = ChapterLoader.loadChapterContent(context, bookId, chapterIndex);
        return !isContentEmpty();
    }
}
