/*
 * Holds a cloud shelf position read-only: the book, the chapter and its name, and the offset
 * within the chapter.
 */
package com.evveza.adreader.bean.cloudyShelf;

import com.google.gson.annotations.SerializedName;

/**
 * A book's reading position kept on the cloud shelf.
 */
public class CloudyBookProgress {
    private int bookId;
    private int chapterId;
    private String chapterName;
    /**
     * Gson maps the JSON key displayOffset onto the field offset.
     */
    @SerializedName("displayOffset")
    private int offset;

    public int getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getOffset() {
        return offset;
    }
}
