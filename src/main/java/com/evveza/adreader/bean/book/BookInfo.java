/*
 * Holds one book's shelf and history data behind getters only, with no setters. Its values come
 * from the server answer.
 */
package com.evveza.adreader.bean.book;

/**
 * A book as the server sends it for the shelf and the read history. Unset ints read 0 and unset
 * strings null.
 */
public class BookInfo {
    /**
     * The capital ID carries into the getter name, getSiteBookID.
     */
    private int siteBookID;
    private String name;
    private int chapterCount;
    private String imageUrl;
    private String source;
    private String author;
    private String copyrightName;
    private String tips;
    /**
     * fullFlag is an int, not a boolean, so callers compare it with a value such as 1.
     */
    private int fullFlag;

    public int getSiteBookID() {
        return siteBookID;
    }

    public String getName() {
        return name;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSource() {
        return source;
    }

    public String getAuthor() {
        return author;
    }

    public String getCopyrightName() {
        return copyrightName;
    }

    public String getTips() {
        return tips;
    }

    public int getFullFlag() {
        return fullFlag;
    }
}
