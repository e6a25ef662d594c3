/*
 * Shows the listening screen's chapter list with white text. It reuses CatalogView's
 * ChapterAdapter, with platform list rows and a red-orange colour for the current chapter.
 * Chapters load from the server on construction, and the current chapter is applied once they
 * arrive. setCurrentChapter highlights a chapter, scrolls to it and passes its name to the
 * CatalogListener.
 */
package com.evveza.adreader.view.ReadPage;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evveza.adreader.bean.chapter.ChapterInfo;

import java.util.List;

/**
 * The listening screen's chapter list: the book's chapters from the server, the current one
 * highlighted; a tap asks the listener to go to that chapter.
 */
public class ListenCatalogView extends ListView {
    private final CatalogView.ChapterAdapter adapter;
    private final List<ChapterInfo> chapters;
    private CatalogListener catalogListener;

    public interface CatalogListener {
        void gotoChapter(int chapterId);

        int getDLCurrentChapterId();

        void chapterName(String name);
    }

    public ListenCatalogView(Context context, int bookId, int chapterId) {
        super(context);
        // An anonymous subclass replaces newRow so rows come from
        // android.R.layout.simple_list_item_1 rather than CatalogView's padded TextView.
        adapter = new CatalogView.ChapterAdapter(Color.WHITE, Color.parseColor("#E8553D")) {
            @Override
            TextView newRow(ViewGroup parent) {
                return (TextView) LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            }
        };
        adapter.currentChapterId = chapterId;
        // Keeps a reference to the adapter's own list, so lookups here see each load.
        chapters = adapter.chapters;
        setAdapter(adapter);
        setOnItemClickListener((parent, view, position, id) -> {
            if (catalogListener != null) {
                catalogListener.gotoChapter(chapters.get(position).getChapterId());
            }
        });
        // Once loaded, this jumps to the current chapter without animation, which also reports the
        // chapter's name.
        adapter.load(this, bookId, () -> setCurrentChapter(adapter.currentChapterId, false));
    }

    public void setCatalogListener(CatalogListener catalogListener) {
        this.catalogListener = catalogListener;
    }

    /**
     * Highlights the chapter, scrolls to it and passes its name to the listener.
     */
    public void setCurrentChapter(int chapterId, boolean smooth) {
        adapter.currentChapterId = chapterId;
        // Stops at the first match; an id not in the list, or a list not yet loaded, neither
        // scrolls nor reports a name.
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
        // The adapter is notified even when no chapter matched, so an old highlight is cleared.
        adapter.notifyDataSetChanged();
    }
}
