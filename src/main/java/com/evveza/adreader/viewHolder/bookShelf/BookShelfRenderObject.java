/*
 * Plain data for one shelf cell: bookShelfItem for a book, adView and adIndex for an ad slot.
 */
package com.evveza.adreader.viewHolder.bookShelf;

import android.view.View;

import com.evveza.adreader.model.BookShelfItem;

/**
 * One cell of the shelf: a book, the "add more" tile, or an ad slot holding its view at adIndex.
 */
public class BookShelfRenderObject {
    public BookShelfItem bookShelfItem;
    public View adView;
    public int adIndex;
}
