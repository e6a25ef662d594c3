/*
 * Base for list rows: renderView receives the row's item and the list's listener, and rows report
 * taps back through ViewHolderListener with a source string naming the kind of tap.
 */
package com.evveza.adreader.viewHolder.base;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that draws its item and reports taps to the list's listener.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * The activity is kept for subclasses, for example as the Glide context.
     */
    protected final Activity activity;

    public BaseViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
    }

    public abstract void renderView(Object data, ViewHolderListener listener);

    /**
     * Empty hook for holders that need to free something when their row is recycled.
     */
    public void viewRecycled() {
    }

    public interface ViewHolderListener {
        /**
         * source tells which kind of row fired the tap; params carry extras such as a book id.
         */
        void onClickListener(Object object, String source, Object... params);

        void onLongClick(Object object, String source, Object... params);

        void onReadBtnClickListener(Object object, String source, Object... params);
    }
}
