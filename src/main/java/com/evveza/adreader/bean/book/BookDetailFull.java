/*
 * Wraps one Book with a rank, a score, jumpVipUrl and style; book, jumpVipUrl and style go through
 * getters and setters, while rank and score are public fields bound by Gson annotations.
 */
package com.evveza.adreader.bean.book;

import com.umeng.umzid.ad.BookRank;
import com.google.gson.annotations.SerializedName;

public class BookDetailFull {
    private Book book;

    /**
     * The field name bookRank differs from its JSON key, so the annotation is what maps rank onto
     * it.
     */
    @SerializedName("rank")
    public BookRank bookRank;

    @SerializedName("score")
    public String score;
    private String jumpVipUrl;
    private int style;

    public Book getBook() {
        return book;
    }

    public String getJumpVipUrl() {
        return jumpVipUrl;
    }

    public int getStyle() {
        return style;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public void setJumpVipUrl(String jumpVipUrl) {
        this.jumpVipUrl = jumpVipUrl;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
