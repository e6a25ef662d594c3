/*
 * Keeps one book's bookmarks in memory and mirrors every change to a private SharedPreferences
 * file named bookmarks, storing the list as a Gson JSON array keyed by the book id. The
 * constructor loads at once. Add and remove change the in-memory list and then rewrite the whole
 * list under the bookId set by the last load. A bookmark is matched by chapter index and display
 * offset together.
 */
package com.umeng.umzid.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookmarks of one book, newest first, kept in the app's preferences as JSON.
 */
public class BookmarkEngine {
    private static final String PREFS = "bookmarks";
    private final List<Bookmark> bookmarks = new ArrayList<>();

    public BookmarkEngine(Context context, int bookId) {
        load(context, bookId);
    }

    /**
     * Reloads the book's bookmarks from storage.
     */
    public void load(Context context, int bookId) {
        // Clearing first makes a reload replace the list rather than append to it, and a book with
        // nothing stored ends up empty.
        bookmarks.clear();
        String json = prefs(context).getString(String.valueOf(bookId), null);
        if (json != null) {
            // The TypeToken carries the generic List<Bookmark> type so Gson builds Bookmark
            // objects rather than maps. A JSON null yields null, which is skipped below.
            List<Bookmark> list = new Gson().fromJson(json, new TypeToken<List<Bookmark>>() {
            }.getType());
            if (list != null) {
                bookmarks.addAll(list);
            }
        }
        // Set here, so save always writes under the book that was last loaded.
        this.bookId = bookId;
    }

    private int bookId;

    public Bookmark getBookmark(int index) {
        return bookmarks.get(index);
    }

    /**
     * Returns the live list, not a copy; changes made through it are written only on the next add
     * or remove.
     */
    public List<Bookmark> getBookmarks() {
        return bookmarks;
    }

    /**
     * Whether a bookmark sits at this chapter and page offset.
     */
    public boolean hasBookmark(int chapterId, int offset) {
        for (Bookmark bookmark : bookmarks) {
            if (bookmark.chapterIndex == chapterId && bookmark.displayOffset == offset) {
                return true;
            }
        }
        return false;
    }

    public void removeBookmark(Context context, int chapterId, int offset) {
        // Walking backwards lets remove(i) drop every duplicate match without skipping the element
        // that slides into slot i. save runs even when nothing matched.
        for (int i = bookmarks.size() - 1; i >= 0; i--) {
            Bookmark bookmark = bookmarks.get(i);
            if (bookmark.chapterIndex == chapterId && bookmark.displayOffset == offset) {
                bookmarks.remove(i);
            }
        }
        save(context);
    }

    /**
     * Adds a bookmark; progress is in hundredths of a percent of the chapter.
     */
    public void addBookmark(Context context, String chapterName, String lineText, int chapterId, int progress, int offset) {
        Bookmark bookmark = new Bookmark();
        bookmark.chapterName = chapterName;
        bookmark.text = lineText;
        bookmark.chapterIndex = chapterId;
        bookmark.progress = progress;
        bookmark.displayOffset = offset;
        bookmark.time = System.currentTimeMillis();
        // Inserting at index 0 keeps the newest bookmark first, so getBookmark(0) is the latest.
        bookmarks.add(0, bookmark);
        save(context);
    }

    private void save(Context context) {
        // apply writes asynchronously. The whole list is serialized each time, so the cost grows
        // with the number of bookmarks.
        prefs(context).edit().putString(String.valueOf(bookId), new Gson().toJson(bookmarks)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The fields are package-private and Gson fills them by reflection; time is the creation time
     * in milliseconds.
     */
    public static class Bookmark {
        String chapterName;
        String text;
        int chapterIndex;
        int progress;
        int displayOffset;
        long time;

        public int getChapterIndex() {
            return chapterIndex;
        }

        public int getDisplayOffset() {
            return displayOffset;
        }

        public String getChapterName() {
            return chapterName;
        }

        public String getText() {
            return text;
        }

        public int getProgress() {
            return progress;
        }
    }
}
