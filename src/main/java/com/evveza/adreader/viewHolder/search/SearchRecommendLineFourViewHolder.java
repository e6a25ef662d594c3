/*
 * Binds one book from the row's recommendList to each child of the search_recom_row container.
 */
package com.evveza.adreader.viewHolder.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.umzid.ad.SearchResultResponse;
import com.evveza.adreader.R;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * A row of four recommended books; a tap opens that book (its book id).
 */
public class SearchRecommendLineFourViewHolder extends BaseViewHolder {
    private final ViewGroup row;

    public SearchRecommendLineFourViewHolder(View itemView, Activity activity) {
        super(itemView, activity);
        row = itemView.findViewById(R.id.search_recom_row);
    }

    @Override
    public void renderView(Object data, ViewHolderListener listener) {
        SearchRenderObject object = (SearchRenderObject) data;
        // The loop runs over the actual children, so the layout, not the list, sets how many slots
        // the row has.
        for (int i = 0; i < row.getChildCount(); i++) {
            View item = row.getChildAt(i);
            // Extra children go INVISIBLE and keep their space: with 2 books and 4 children,
            // children 2 and 3 are hidden and the first two keep their places; a null list hides
            // all of them.
            if (object.recommendList == null || i >= object.recommendList.size()) {
                item.setVisibility(View.INVISIBLE);
                continue;
            }
            SearchResultResponse.Book book = object.recommendList.get(i);
            // Visibility is set back on every bind, because a reused holder may have hidden this
            // child.
            item.setVisibility(View.VISIBLE);
            ((TextView) item.findViewById(R.id.search_recom_name)).setText(book.bookName);
            Glide.with(activity).load(book.imageUrl).into((ImageView) item.findViewById(R.id.search_recom_cover));
            // Each child captures its own book; the whole row object is reported too, with the
            // book id as the param.
            item.setOnClickListener(v -> listener.onClickListener(object, "search_recommend", book.bookId));
        }
    }
}
