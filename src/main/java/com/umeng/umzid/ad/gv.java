/*
 * Maps chapter id to count for one book; c overwrites any earlier count for the same chapter.
 */
package com.umeng.umzid.ad;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-book record of chapter counts (the character count of each loaded chapter).
 */
public class gv {
    private final int bookId;
    private final Map<Integer, Integer> counts = new HashMap<>();

    public gv(int bookId) {
        this.bookId = bookId;
    }

    public void c(int chapterId, int count) {
        counts.put(chapterId, count);
    }
}
