/*
 * Shows a book's detail page inside the reader. setBook fills in the name and author from the
 * shelf item at once. loadDetail then fetches the full detail from the server and, on the view's
 * thread, replaces those texts with the server's name, author and intro, and shows the rank entry
 * when there is one. Clicks on more, rank and listen go to a BookDetailListener set by the host.
 * The swipe tip's visibility follows the flip mode, dialogs and menu toggles.
 */
package com.evveza.adreader.view.ReadPage;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.bean.book.Book;
import com.evveza.adreader.bean.book.BookDetailFull;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ShelfApi;
import com.evveza.adreader.service.api.base.ApiListener;
import com.evveza.adreader.service.api.base.ApiResponse;
import com.evveza.adreader.util.AppUtils;

/**
 * The book's detail page, first page of the book in horizontal mode: name, author, intro, rank,
 * "more" and the listen entry, loaded from the server.
 */
public class BookDetailView extends RelativeLayout {
    private final TextView nameView;
    private final TextView authorView;
    private final TextView introView;
    private final TextView rankView;
    private final View tipView;
    private BookShelfItem book;
    /**
     * Stays null until the server's detail arrives, so the more and rank clicks do nothing before
     * then.
     */
    private BookDetailFull detail;
    private BookDetailListener detailListener;
    /**
     * Last mode passed to setPageFlipMode, kept so onDialogDismiss can restore the tip to match
     * it.
     */
    private int flipMode;

    public BookDetailView(Context context) {
        this(context, null);
    }

    public BookDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.read_book_detail, this, true);
        nameView = findViewById(R.id.detail_book_name);
        authorView = findViewById(R.id.detail_author);
        introView = findViewById(R.id.detail_intro);
        rankView = findViewById(R.id.detail_rank);
        tipView = findViewById(R.id.detail_tip);
        findViewById(R.id.detail_more).setOnClickListener(v -> {
            if (detailListener != null && detail != null && book != null) {
                Activity activity = (Activity) getContext();
                // A temporary book is reported with isTmpBook true and intoShelf false; any other
                // book, or a host that is not a ReadActivity, gives the reverse.
                boolean tmp = activity instanceof ReadActivity
                        && ((ReadActivity) activity).isTmpBook();
                detailListener.detailMoreClick(detail, book.getBookId(), tmp, !tmp);
            }
        });
        rankView.setOnClickListener(v -> {
            // Rank clicks only react when the loaded detail carries a rank, and the event name
            // passed is always empty.
            if (detailListener != null && detail != null && detail.bookRank != null) {
                detailListener.rankClick(detail, "");
            }
        });
        findViewById(R.id.detail_listen).setOnClickListener(v -> {
            if (detailListener != null) {
                detailListener.clickBookDetailListenButton();
            }
        });
    }

    public void setBook(BookShelfItem item, String trace) {
        book = item;
        // Shows the shelf item's name and author at once, so the page has text before loadDetail's
        // reply replaces it.
        nameView.setText(item.getBookName());
        authorView.setText(item.getAuthor());
    }

    public void setDetailInterface(BookDetailListener listener) {
        detailListener = listener;
    }

    public void loadDetail() {
        // Does nothing until setBook has run, since the request needs the book id and chapter
        // index.
        if (book == null) {
            return;
        }
        ShelfApi.instance().getBookDetail(getContext(), book.getBookId(), book.getChapterIndex(), new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // A non-zero code is dropped, and failures are ignored, so the shelf item's name
                // and author stay on show.
                if (response.getCode() != 0) {
                    return;
                }
                BookDetailFull full = AppUtils.convertObject(response.getData(), BookDetailFull.class);
                // The parsed reply reaches showDetail through post, so the views are changed on
                // the view's own thread.
                post(() -> showDetail(full));
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    private void showDetail(BookDetailFull full) {
        // A missing detail or book keeps the earlier texts and leaves detail unset.
        if (full == null || full.getBook() == null) {
            return;
        }
        detail = full;
        Book info = full.getBook();
        nameView.setText(info.getBookName());
        authorView.setText(info.getAuthorName());
        introView.setText(info.getIntro());
        rankView.setVisibility(full.bookRank != null ? View.VISIBLE : View.GONE);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void hideTip() {
        tipView.setVisibility(View.GONE);
    }

    public void release() {
        detailListener = null;
    }

    public void setTheme(int textColor, boolean isParchment, boolean isNight) {
        nameView.setTextColor(textColor);
        authorView.setTextColor(textColor);
        introView.setTextColor(textColor);
    }

    public void setPageFlipMode(int flipMode) {
        this.flipMode = flipMode;
        // Mode 4 is the one ReadMenu's scroll button sets; in that mode the tip is hidden, and in
        // any other mode it is shown.
        tipView.setVisibility(flipMode == 4 ? View.GONE : View.VISIBLE);
    }

    public void onDialogShow() {
        tipView.setVisibility(View.GONE);
    }

    public void onDialogDismiss() {
        tipView.setVisibility(flipMode == 4 ? View.GONE : View.VISIBLE);
    }

    public void onMenuToggle() {
        // Flips the tip on each call, so two calls bring it back to where it was.
        tipView.setVisibility(tipView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public interface BookDetailListener {
        void detailMoreClick(BookDetailFull detail, int bookId, boolean isTmpBook, boolean intoShelf);

        void rankClick(BookDetailFull detail, String eventName);

        void clickBookDetailListenButton();
    }
}
