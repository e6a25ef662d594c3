package com.evveza.adreader.view.ReadPage;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.base.ApiListener;
import com.evveza.adreader.service.api.base.ApiResponse;
import com.evveza.adreader.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The listening screen's chapter list: the book's chapters from the server, the current one
 * highlighted; a tap asks the listener to go to that chapter.
 */
public class CatalogView2 extends ListView {
    private final List<ChapterInfo> chapters = new ArrayList<>();
    private final ArrayAdapter<ChapterInfo> adapter;
    private CatalogListener catalogListener;
    private int currentChapterId;

    public interface CatalogListener {
        void gotoChapter(int chapterId);

        int getDLCurrentChapterId();

        void chapterName(String name);
    }

    public CatalogView2(Context context, int bookId, int chapterId) {
        super(context);
        currentChapterId = chapterId;
        adapter = new ArrayAdapter<ChapterInfo>(context, android.R.layout.simple_list_item_1, chapters) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                ChapterInfo info = getItem(position);
                view.setText(info.getChapterName());
                view.setTextColor(info.getChapterId() == currentChapterId ? Color.parseColor("#E8553D") : Color.WHITE);
                return view;
            }
        };
        setAdapter(adapter);
        setOnItemClickListener((parent, view, position, id) -> {
            if (catalogListener != null) {
                catalogListener.gotoChapter(chapters.get(position).getChapterId());
            }
        });
        ChapterApi.instance().getChapterList(context, bookId, new ApiListener() {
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
                    setCurrentChapter(currentChapterId, false);
                });
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    public void setCatalogListener(CatalogListener catalogListener) {
        this.catalogListener = catalogListener;
    }

    /**
     * Highlights the chapter, scrolls to it and passes its name to the listener.
     */
    public void setCurrentChapter(int chapterId, boolean smooth) {
        currentChapterId = chapterId;
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).getChapterId() == chapterId) {
                if (smooth) {
                    smoothScrollToPosition(i);
                } else {
                    setSelection(i);
                }
                if (catalogListener != null) {
                    catalogListener.chapterName(chapters.get(i).getChapterName());
                }
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }
}
