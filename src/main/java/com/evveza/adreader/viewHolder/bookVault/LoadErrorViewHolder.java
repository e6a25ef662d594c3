/*
 * Row holder whose only job is to turn a tap into a retry request for the list.
 */
package com.evveza.adreader.viewHolder.bookVault;

import android.app.Activity;
import android.view.View;

import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * A page that failed to load; a tap asks the list to try again.
 */
public class LoadErrorViewHolder extends BaseViewHolder {

    public LoadErrorViewHolder(View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void renderView(Object data, ViewHolderListener listener) {
        // Reports the row's own data with source load_error and no extra params; the listener must
        // not be null.
        itemView.setOnClickListener(v -> listener.onClickListener(data, "load_error"));
    }
}
