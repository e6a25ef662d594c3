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
import com.umeng.umzid.ad.ev;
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
    private final List<ChapterInfo> chapters = new ArrayList<>();
    private final int bookId;
    private int currentChapterId;
    private int fontColor = 0xFF333333;
    private CatalogListener catalogListener;
    private final BaseAdapter adapter = new BaseAdapter() {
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
            return chapters.get(position).getChapterId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int pad = (int) (14 * getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            ChapterInfo info = chapters.get(position);
            view.setText(info.getChapterName());
            view.setTextColor(info.getChapterId() == currentChapterId ? 0xFFFF6600 : fontColor);
            return view;
        }
    };

    public CatalogView(Context context, int bookId, int chapterIndex) {
        super(context);
        this.bookId = bookId;
        this.currentChapterId = chapterIndex;
        listView = new ListView(context);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (catalogListener != null) {
                catalogListener.gotoChapter(chapters.get(position).getChapterId());
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadChapters();
    }

    private void loadChapters() {
        ChapterApi.instance().getChapterList(getContext(), bookId, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    return;
                }
                List<ChapterInfo> list = (List<ChapterInfo>) AppUtils.convertObjectType(response.getData(),
                        new TypeToken<List<ChapterInfo>>() {
                        }.getType());
                if (list == null) {
                    return;
                }
                post(() -> {
                    chapters.clear();
                    chapters.addAll(list);
                    adapter.notifyDataSetChanged();
                    scrollToChapter(currentChapterId, false);
                });
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    public void setCatalogListener(CatalogListener listener) {
        catalogListener = listener;
    }

    public void scrollToChapter(int chapterId, boolean smooth) {
        currentChapterId = chapterId;
        adapter.notifyDataSetChanged();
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
        this.fontColor = fontColor;
        setBackgroundColor(night ? 0xFF1C1C1E : Color.WHITE);
        adapter.notifyDataSetChanged();
    }

    /**
     * The chapter's entry in the list, or null while the list is not loaded.
     */
    public ChapterInfo getChapterInfo(int bookId, int chapterId) {
        for (ChapterInfo info : chapters) {
            if (info.getChapterId() == chapterId) {
                return info;
            }
        }
        return null;
    }

    public interface CatalogListener {
        int getDLCurrentChapterId();

        ev getMarkEngine();

        void gotoChapter(int chapterId);

        void gotoMark(int index);

        boolean isFinished();
    }
}
