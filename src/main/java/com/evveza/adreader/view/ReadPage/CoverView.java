/*
 * Shows a book's cover page in the reader with its name, author, a listen entry and a swipe tip.
 * When the hosting context implements CoverViewListener, it is used for listen clicks and is told
 * the cover's on-screen top each time the cover becomes visible. setTheme fills in the texts and
 * colours. Dialogs and menu toggles hide or show the tip.
 */
package com.evveza.adreader.view.ReadPage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.model.BookShelfItem;

/**
 * The book's cover page, first page of the book in vertical mode: name, author and the listen
 * entry, with a "swipe to read" tip that goes once the reader moves on.
 */
public class CoverView extends RelativeLayout {
    private final TextView nameView;
    private final TextView authorView;
    private final View tipView;
    private CoverViewListener listener;

    public CoverView(Context context) {
        this(context, null);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.read_cover, this, true);
        nameView = findViewById(R.id.cover_book_name);
        authorView = findViewById(R.id.cover_author);
        tipView = findViewById(R.id.cover_tip);
        // The listener comes only from the context; with any other context, listen clicks and
        // shown reports do nothing.
        if (context instanceof CoverViewListener) {
            listener = (CoverViewListener) context;
        }
        findViewById(R.id.cover_listen).setOnClickListener(v -> {
            if (listener != null) {
                listener.clickListenButton();
            }
        });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only reacts when this view itself becomes visible, not when a parent's visibility
        // changes.
        if (changedView == this && visibility == View.VISIBLE && listener != null) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            // Passes the top edge's Y position on the screen; for example, a cover laid out 120 px
            // below the screen top reports 120.
            listener.shown(location[1]);
        }
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void hideTip() {
        tipView.setVisibility(View.GONE);
    }

    public void setTheme(BookShelfItem item, int textColor, int bgColor, int themeIndex, boolean isParchment, boolean isNight) {
        // A null item keeps the existing name and author text but still applies the colours.
        if (item != null) {
            nameView.setText(item.getBookName());
            authorView.setText(item.getAuthor());
        }
        nameView.setTextColor(textColor);
        authorView.setTextColor(textColor);
        setBackgroundColor(bgColor);
    }

    public void onDialogShow() {
        tipView.setVisibility(View.GONE);
    }

    public void onDialogDismiss() {
        // Always brings the tip back, whether or not it was showing before the dialog.
        tipView.setVisibility(View.VISIBLE);
    }

    public void onMenuToggle() {
        tipView.setVisibility(tipView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public interface CoverViewListener {
        void clickListenButton();

        void shown(int location);
    }
}
