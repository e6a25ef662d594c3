/*
 * Shows a book's detail fetched by id and opens the reader for that book. onCreate reads the id
 * and source from the intent and calls loadDetail. The API callback hands the parsed detail, or
 * null on any failure, to showDetail on the UI thread. showDetail either reveals the retry view or
 * fills in the fields and enables the read button. read then uses the stored book. It adds the
 * book to the shelf manager first when the book is not there, and passes the id, the temporary
 * flag and the source to ReadActivity as strings.
 */
package com.evveza.adreader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.umzid.ad.BookShelfManager;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.book.Book;
import com.evveza.adreader.bean.book.BookDetailFull;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.service.api.ShelfApi;
import com.evveza.adreader.service.api.base.ApiListener;
import com.evveza.adreader.service.api.base.ApiResponse;
import com.evveza.adreader.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A book's detail from the server, and reading it. A book not on the shelf goes there as a
 * temporary one, which the reader offers to keep when it closes.
 */
public class BookDetailActivity extends BaseActivity {
    /**
     * These extra keys are shared by startBookDetail, onCreate and read, so renaming one side
     * alone makes the values read back as defaults.
     */
    private static final String KEY_BOOK_ID = "bookId", KEY_SOURCE = "source", KEY_TMP = "isTmpBook";

    private int bookId;
    private String source;
    /**
     * Set only by a successful showDetail, so read does nothing before the detail has arrived.
     */
    private Book book;

    public static void startBookDetail(Activity activity, int bookId, String source) {
        startBookDetail(activity, bookId, source, false);
    }

    /**
     * isTmpBook is read back in read, where it forces the reader's temporary flag to true even for
     * a book already on the shelf.
     */
    public static void startBookDetail(Activity activity, int bookId, String source, boolean isTmpBook) {
        Intent intent = new Intent(activity, BookDetailActivity.class);
        intent.putExtra(KEY_BOOK_ID, bookId);
        intent.putExtra(KEY_SOURCE, source);
        intent.putExtra(KEY_TMP, isTmpBook);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        // A missing extra gives id 0, and that id is still sent to the server.
        bookId = getIntent().getIntExtra(KEY_BOOK_ID, 0);
        source = getIntent().getStringExtra(KEY_SOURCE);
        findViewById(R.id.book_detail_back).setOnClickListener(v -> finish());
        // The error view is also the retry button: clicking it hides the view and repeats the
        // request.
        findViewById(R.id.book_detail_error).setOnClickListener(v -> loadDetail());
        findViewById(R.id.book_detail_read).setOnClickListener(v -> read());
        loadDetail();
    }

    private void loadDetail() {
        findViewById(R.id.book_detail_error).setVisibility(View.GONE);
        // Both callback branches go through runOnUiThread before any view is touched.
        ShelfApi.instance().getBookDetail(this, bookId, 0, new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                runOnUiThread(() -> showDetail(null));
            }

            @Override
            public void onResponse(ApiResponse response) {
                // Any code other than 0 becomes a null detail, the same as a transport failure, so
                // both show the error view.
                BookDetailFull detail = response.getCode() == 0 ? AppUtils.convertObject(response.getData(), BookDetailFull.class) : null;
                runOnUiThread(() -> showDetail(detail));
            }
        });
    }

    private void showDetail(BookDetailFull detail) {
        // The response can arrive after the user has left, and returning here keeps views and
        // Glide away from a finishing screen.
        if (isFinishing()) {
            return;
        }
        // A detail that has no book is treated as a failure too.
        if (detail == null || detail.getBook() == null) {
            findViewById(R.id.book_detail_error).setVisibility(View.VISIBLE);
            return;
        }
        book = detail.getBook();
        ((TextView) findViewById(R.id.book_detail_name)).setText(book.getBookName());
        ((TextView) findViewById(R.id.book_detail_info)).setText(book.getAuthorName() + " · " + book.getClassifyName() + " · " + book.getChapterCount() + "章");
        ((TextView) findViewById(R.id.book_detail_intro)).setText(book.getIntro());
        Glide.with(this).load(book.getBookPic()).into((ImageView) findViewById(R.id.book_detail_cover));
        // Enabled only once book is set, which matches the null check in read.
        findViewById(R.id.book_detail_read).setEnabled(true);
    }

    /**
     * Opens the reader at the book's place on the shelf, first putting it there (temporary) when
     * it is not.
     */
    private void read() {
        if (book == null) {
            return;
        }
        // Computed before the add below. A book missing from the shelf is temporary, and the extra
        // can also mark a shelved book as temporary. For example, a book not on the shelf with the
        // extra false gives true, and a book on the shelf with the extra true also gives true.
        boolean isTmpBook = !BookShelfManager.getInstance().containsBook(bookId) || getIntent().getBooleanExtra(KEY_TMP, false);
        if (!BookShelfManager.getInstance().containsBook(bookId)) {
            // The map is converted into a BookInfo, so its keys have to match BookInfo's field
            // names.
            Map<String, Object> info = new HashMap<>();
            info.put("siteBookID", bookId);
            info.put("name", book.getBookName());
            info.put("chapterCount", book.getChapterCount());
            info.put("imageUrl", book.getBookPic());
            info.put("source", book.getSource());
            info.put("author", book.getAuthorName());
            info.put("copyrightName", book.getCopyrightName());
            info.put("fullFlag", book.getFullFlag());
            BookShelfManager.getInstance().addBook(AppUtils.convertObject(info, BookInfo.class), bookId + 1, 0, true, false);
        }
        Intent intent = new Intent(this, ReadActivity.class);
        // The reader takes the id and the flag as strings, for example "123" and "true".
        intent.putExtra(ReadActivity.KEY_BOOK_ID, String.valueOf(bookId));
        intent.putExtra(ReadActivity.KEY_BOOK_TMP, String.valueOf(isTmpBook));
        intent.putExtra(ReadActivity.KEY_FROM, source);
        startActivity(intent);
    }
}
