/*
 * Row holder that keeps its inflated layout exactly as it is.
 */
package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.view.View;

import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * The end of a list: its layout says there is no more.
 */
public class BottomTipsViewHolder extends BaseViewHolder {

    public BottomTipsViewHolder(View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void renderView(Object data, ViewHolderListener listener) {
    }
}
