/*
 * Shows a book's chapter list in the reader's drawer. On construction it starts loading the
 * chapters from the server. When they arrive, it fills the shared adapter on the view's thread and
 * jumps to the current chapter. The current chapter is picked by comparing each entry's chapter id
 * with the adapter's currentChapterId, which drives both its highlight colour and the scroll
 * position. A tap hands the tapped chapter's id to the CatalogListener.
 */
package com.evveza.adreader.view.ReadPage;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.umeng.umzid.ad.BookmarkEngine;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.base.ApiListener;
import com.evveza.adreader.service.api.base.ApiResponse;
import com.evveza.adreader.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalog page of the reader's drawer: the book's chapter list from the server, the current
 * chapter marked; a tap opens the chapter.
 */
public class CatalogView extends FrameLayout {
    private final ListView listView;
    /**
     * Rows use dark grey text, and the current chapter uses orange.
     */
    private final ChapterAdapter adapter = new ChapterAdapter(0xFF333333, 0xFFFF6600);
    /**
     * This is the adapter's own list, not a copy, so a load seen by the adapter is seen here too.
     */
    private final List<ChapterInfo> chapters = adapter.chapters;
    private final int bookId;
    private CatalogListener catalogListener;

    /**
     * A book's chapter list with the current chapter in its own colour; the listening screen's ListenCatalogView uses it too.
     */
    static class ChapterAdapter extends BaseAdapter {
        final List<ChapterInfo> chapters = new ArrayList<>();
        /**
         * Matched against each chapter's id; no match means no row is highlighted.
         */
        int currentChapterId;
        int fontColor;
        private final int currentColor;

        ChapterAdapter(int fontColor, int currentColor) {
            this.fontColor = fontColor;
            this.currentColor = currentColor;
        }

        @Override
        public int getCount() {
            return chapters.size();
        }

        @Override
        public Object getItem(int position) {
            return chapters.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the chapter id as the item id, which is also the id the item-click callback
            // receives.
            return chapters.get(position).getChapterId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled TextView when there is one; otherwise newRow builds it, and
            // subclasses can override newRow for their own row style.
            TextView view = convertView instanceof TextView ? (TextView) convertView : newRow(parent);
            ChapterInfo info = chapters.get(position);
            view.setText(info.getChapterName());
            view.setTextColor(info.getChapterId() == currentChapterId ? currentColor : fontColor);
            return view;
        }

        TextView newRow(ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            // Padding is 14 dp turned into pixels; at a density of 2.0 this gives 28 px on every
            // side.
            int pad = (int) (14 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            return view;
        }

        /**
         * Fetches the book's chapters into the list; loaded runs on the host's thread once they are in.
         */
        void load(View host, int bookId, Runnable loaded) {
            ChapterApi.instance().getChapterList(host.getContext(), bookId, new ApiListener() {
                @Override
                public void onResponse(ApiResponse response) {
                    // A non-zero code, an unparsable reply or a failure leaves the previous list
                    // and never calls loaded.
                    if (response.getCode() != 0) {
                        return;
                    }
                    List<ChapterInfo> list = AppUtils.convertObjectType(response.getData(),
                            new TypeToken<List<ChapterInfo>>() {
                            }.getType());
                    if (list == null) {
                        return;
                    }
                    // The list is swapped and the adapter notified on the host's thread, because
                    // the adapter may only change its data where the ListView draws.
                    host.post(() -> {
                        chapters.clear();
                        chapters.addAll(list);
                        notifyDataSetChanged();
                        loaded.run();
                    });
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
        }
    }

    public CatalogView(Context context, int bookId, int chapterIndex) {
        super(context);
        this.bookId = bookId;
        // The value passed as chapterIndex becomes the current chapter id, and scrollToChapter
        // matches it against chapter ids once the list loads.
        adapter.currentChapterId = chapterIndex;
        listView = new ListView(context);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (catalogListener != null) {
                catalogListener.gotoChapter(chapters.get(position).getChapterId());
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // After the first load, this jumps straight to the current chapter without animation.
        adapter.load(this, bookId, () -> scrollToChapter(adapter.currentChapterId, false));
    }

    public void setCatalogListener(CatalogListener listener) {
        catalogListener = listener;
    }

    public void scrollToChapter(int chapterId, boolean smooth) {
        // The highlight is updated even when the id is not in the list; in that case nothing
        // scrolls.
        adapter.currentChapterId = chapterId;
        adapter.notifyDataSetChanged();
        // Linear search from the top, stopping at the first entry with that id.
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).getChapterId() == chapterId) {
                if (smooth) {
                    listView.smoothScrollToPosition(i);
                } else {
                    listView.setSelection(i);
                }
                return;
            }
        }
    }

    public void setTheme(int themeId, int fontColor, boolean night) {
        adapter.fontColor = fontColor;
        // Night mode uses a dark background, and every other theme uses white; the themeId
        // argument does not change anything here.
        setBackgroundColor(night ? 0xFF1C1C1E : Color.WHITE);
        adapter.notifyDataSetChanged();
    }

    /**
     * The chapter's entry in the list, or null while the list is not loaded.
     */
    public ChapterInfo getChapterInfo(int bookId, int chapterId) {
        // Before the chapter list arrives, the list is empty, so this returns null.
        for (ChapterInfo info : chapters) {
            if (info.getChapterId() == chapterId) {
                return info;
            }
        }
        return null;
    }

    public interface CatalogListener {
        int getDLCurrentChapterId();

        BookmarkEngine getMarkEngine();

        void gotoChapter(int chapterId);

        void gotoMark(int index);

        boolean isFinished();
    }
}
