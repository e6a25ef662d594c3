/*
 * Binds one search result from listBean into its four views and sets the row's tap handler.
 */
package com.evveza.adreader.viewHolder.search;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.umzid.ad.SearchResultResponse;
import com.evveza.adreader.R;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * A matching book: cover, name, author and category, intro. A tap opens it (its book id).
 */
public class SearchResultViewHolder extends BaseViewHolder {
    private final ImageView cover;
    private final TextView name, info, intro;

    public SearchResultViewHolder(View itemView, Activity activity) {
        super(itemView, activity);
        // The views are looked up once here and reused on every bind.
        cover = itemView.findViewById(R.id.search_result_cover);
        name = itemView.findViewById(R.id.search_result_name);
        info = itemView.findViewById(R.id.search_result_info);
        intro = itemView.findViewById(R.id.search_result_intro);
    }

    @Override
    public void renderView(Object data, ViewHolderListener listener) {
        SearchRenderObject object = (SearchRenderObject) data;
        SearchResultResponse.Book book = object.listBean;
        name.setText(book.bookName);
        // The info line reads author · category · status; fullFlag 1 gives 完结, and any other
        // value, 0 included, gives 连载.
        info.setText(book.author + " · " + book.category + " · " + (book.fullFlag == 1 ? "完结" : "连载"));
        intro.setText(book.intro);
        // Glide loads the cover into the reused ImageView, with the load tied to the activity.
        Glide.with(activity).load(book.imageUrl).into(cover);
        // The click listener is replaced on every bind, so a reused row opens the book it now
        // shows.
        itemView.setOnClickListener(v -> listener.onClickListener(object, "search_result", book.bookId));
    }
}
