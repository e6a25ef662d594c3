/*
 * Keeps one in-memory shelf list that is loaded from the local database, sorted by read time,
 * given ad entries at computed positions and ended with an "add more" entry. Adding, updating,
 * removing and progress changes write each book to the database and then rebuild that list, and
 * some of them notify the ShelfChangeListener. Ads come from a native loader, which fills one
 * slot, or from a banner loader, which fills slots one after another; the show mode picks which
 * one runs. After scheduleUpdateCheck, a handler asks the server for book states every ten
 * minutes. It then deletes books, flags them as updated and downloads chapters. setContext, init
 * and initLoaders must run before the shelf, ad and refresh methods.
 */
package com.umeng.umzid.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.adreader.bean.ad.AdContent;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.shelf.BookState;
import com.evveza.adreader.bean.shelf.CheckBookStateBean;
import com.evveza.adreader.fragment.BookShelfFragment;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.ShelfApi;
import com.evveza.adreader.service.api.base.ApiListener;
import com.evveza.adreader.service.api.base.ApiResponse;
import com.evveza.adreader.util.AppUtils;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfRenderObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BookShelfManager {
    /**
     * Single shared instance, created lazily by getInstance and kept for the life of the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static BookShelfManager instance;
    private Context context;
    private BookShelfFragment fragment;
    /**
     * Display list holding sorted books, filled ad slots and a trailing footer entry. loadShelf
     * and reloadShelf replace the list object, so a reference taken from getShelfItems before a
     * reload stops reflecting later changes.
     */
    private List<BookShelfRenderObject> shelfItems = new ArrayList<>();
    private ShelfChangeListener changeListener;
    /**
     * View of the native ad currently shown. It is replaced in onLoaded after the previous
     * controller is released, so only one native ad is held at a time.
     */
    private View adView;
    /**
     * Value from the last native ad's data, passed back to nativeAdLoader.refresh.
     */
    private String adCp;
    private AdViewController adController;
    /**
     * Counts requestRefresh calls since init; init resets it to zero.
     */
    private int refreshCount;
    /**
     * Once true, every requestRefresh call refreshes the native ad; only init sets it back to
     * false.
     */
    private boolean needsRefresh;
    private NativeAdLoader nativeAdLoader;
    /**
     * Number of books between banner ad slots, taken from the ad data (3 when the data gives zero
     * or less). While it is zero, non-native modes build no slots.
     */
    private int adInterval;
    private BookShelfLeftImgAd bannerAdLoader;
    /**
     * Ad slots in display order, each holding its target position in adIndex. A slot without an
     * item or view stays in this list but is not shown by rebuildList.
     */
    private List<BookShelfRenderObject> adObjects = new ArrayList<>();
    /**
     * Next slot the banner loader fills; showAds resets it to 0 before each round of loads.
     */
    private int adRenderIndex = 0;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 runs an update check and then posts itself again after 600,000 ms (ten
            // minutes). The first post comes from scheduleUpdateCheck, and release removes it.
            if (msg.what == 1) {
                checkUpdates();
                handler.sendEmptyMessageDelayed(1, 10 * 60 * 1000);
            }
        }
    };

    private BookShelfManager() {

    }

    /**
     * Double-checked locking: only the first caller that sees null creates the instance, and later
     * calls skip the lock.
     */
    public static BookShelfManager getInstance() {
        if (instance == null) {
            synchronized (BookShelfManager.class) {
                if (instance == null) {
                    instance = new BookShelfManager();
                }
            }
        }
        return instance;
    }

    /**
     * Rebuilds adObjects from the show mode and the current book count. With required false and
     * slots already present, it keeps them as they are. oldSlots is copied before the clear, so
     * even a required rebuild reuses earlier slot objects in order, and each reused object keeps
     * its earlier adIndex and content; only the number of slots follows the new layout.
     */
    private void refreshAdSlots(boolean required) {
        int showMode = bv.getBookShelfShowMode();
        List<BookShelfRenderObject> oldSlots = new ArrayList<>(adObjects);
        List<BookShelfRenderObject> newSlots = new ArrayList<>();

        if (required) {
            adObjects.clear();
        }
        if (!required && adObjects.size() > 0) {
            return;
        }

        if (showMode == 1) {
            BookShelfRenderObject adRenderObject = new BookShelfRenderObject();
            // Native mode uses one slot, at position 3 or at the end of a shorter shelf: with 2
            // entries it goes at 2.
            adRenderObject.adIndex = Math.min(shelfItems.size(), 3);
            newSlots.add(adRenderObject);
        } else {
            if (adInterval <= 0) {
                return;
            }
            // Ad and footer entries are skipped, so the layout depends only on real books.
            List<BookShelfRenderObject> books = new ArrayList<>();
            for (BookShelfRenderObject item : shelfItems) {
                if (!item.bookShelfItem.isAd() && !item.bookShelfItem.isAddMore()) {
                    books.add(item);
                }
            }

            int firstPage = AdManager2.getInstance().getFirstShowPage();
            // A shelf no longer than the first-page count gets one slot after the last book: 2
            // books with firstPage 3 give adIndex 2, which rebuildList appends at the end.
            if (books.size() <= firstPage) {
                BookShelfRenderObject adRenderObject = new BookShelfRenderObject();
                adRenderObject.adIndex = books.size();
                newSlots.add(adRenderObject);
            } else {
                // one slot every adInterval books; earlier slots shift later positions by one
                int sequence = 0;
                for (int index = firstPage; index <= books.size(); index += adInterval) {
                    BookShelfRenderObject adRenderObject = new BookShelfRenderObject();
                    // With firstPage 2, interval 3 and 8 books, index takes 2, 5 and 8, giving
                    // adIndex 2, 6 and 10. Those are the positions the ads get in the merged list.
                    adRenderObject.adIndex = index + sequence;
                    newSlots.add(adRenderObject);
                    ++sequence;
                }
            }
        }

        // reuse already filled slots before the new empty ones
        int oldIndex = 0;
        for (BookShelfRenderObject slot : newSlots) {
            if (oldIndex < oldSlots.size()) {
                adObjects.add(oldSlots.get(oldIndex));
                ++oldIndex;
            } else {
                adObjects.add(slot);
            }
        }
    }

    /**
     * Linear scan of the display list that returns the position of the first entry with this id,
     * or -1. Positions include ad and footer entries, so they match getBookItemAt and
     * getRenderObjectAt.
     */
    private synchronized int indexOfBook(int bookId) {
        for (int index = 0; index < shelfItems.size(); ++index) {
            if (shelfItems.get(index).bookShelfItem.getBookId() == bookId) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Does nothing until initLoaders has run. The listener fills only the first slot, and only
     * while the show mode is 1; other show modes ignore the loaded ad.
     */
    private void loadNativeAd(ViewGroup nativeAdArea) {
        if (nativeAdLoader == null) {
            return;
        }
        nativeAdLoader.setListener(new NativeAdLoader.AdListener() {
            @Override
            public void onLoaded(final AdContent data, final ViewGroup parent, final View adView, final AdViewController controller) {
                try {
                    if (bv.getBookShelfShowMode() != 1) {
                        return;
                    }

                    // Books are recounted here because the shelf may have changed between slot
                    // creation and ad arrival.
                    int bookCount = 0;
                    for (BookShelfRenderObject item : shelfItems) {
                        if (!item.bookShelfItem.isAddMore() && !item.bookShelfItem.isAd()) {
                            ++bookCount;
                        }
                    }

                    // shelf entry of type 3 stands for an ad
                    BookShelfItem adShelfItem = new BookShelfItem();
                    adShelfItem.setBookType(3);
                    adShelfItem.setBookId(-268435457);
                    adShelfItem.setBookName(data.getAppKey());
                    adShelfItem.setDataOffset(data.getSiteId());
                    adShelfItem.setAuthor(data.getCp());
                    adShelfItem.refreshReadTime();
                    // Sets the entry's read timer to 360,000 ms (six minutes) before the value
                    // refreshReadTime stored.
                    adShelfItem.setReadTimer(adShelfItem.getReadTimer() - 6 * 60 * 1000);

                    // Fills the first slot in place, so rebuildList can place it once it has both
                    // an item and a view.
                    BookShelfRenderObject adRenderObject = adObjects.get(0);
                    adRenderObject.bookShelfItem = adShelfItem;
                    adRenderObject.adView = adView;
                    adRenderObject.adIndex = Math.min(bookCount, 3);

                    // The list is rebuilt before the old controller is released and the fragment
                    // is refreshed, so the refreshed view already contains the new entry.
                    rebuildList();

                    if (BookShelfManager.this.adView != null && adController != null) {
                        adController.release();
                        BookShelfManager.this.adView = null;
                        adController = null;
                    }

                    BookShelfManager.this.adView = adView;
                    adCp = data.getCp();
                    adController = controller;

                    if (fragment != null) {
                        fragment.refreshView();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void showed(AdContent data) {
            }

            @Override
            public void closed() {
            }

            @Override
            public void adClick() {
            }
        });
        nativeAdLoader.load(nativeAdArea);
    }

    /**
     * Replaces the list with every database row. addIfAbsent drops rows whose book id is already
     * present, and the first row wins. The rebuild then sorts the rows and adds ads and the
     * footer.
     */
    private void loadShelf() {
        shelfItems = new ArrayList<>();
        List<BookShelfItem> items = new ArrayList<>();
        DbHelper.getInstance(context).queryAll(items, BookShelfItem.class);
        for (BookShelfItem item : items) {
            BookShelfRenderObject renderObject = new BookShelfRenderObject();
            renderObject.bookShelfItem = item;
            addIfAbsent(renderObject);
        }
        rebuildList();
    }

    /**
     * Runs before a server response is applied, so only books reported updated in that response
     * keep the flag.
     */
    private synchronized void clearUpdateFlags() {
        for (BookShelfRenderObject item : shelfItems) {
            item.bookShelfItem.setUpdate(false);
        }
    }

    /**
     * Sets the flag on the first matching entry only.
     */
    private synchronized void markUpdated(int bookId) {
        for (BookShelfRenderObject item : shelfItems) {
            if (item.bookShelfItem.getBookId() == bookId) {
                item.bookShelfItem.setUpdate(true);
                return;
            }
        }
    }

    /**
     * Writes the new value to the database at once; an unknown id is ignored.
     */
    private void updateFullFlag(int bookId, int fullFlag) {
        int index = indexOfBook(bookId);
        if (index < 0) {
            return;
        }
        shelfItems.get(index).bookShelfItem.setFullFlag(fullFlag);
        DbHelper.getInstance(context).update(shelfItems.get(index).bookShelfItem);
    }

    /**
     * Works on a background thread. Looper.prepare gives that thread a looper for code that needs
     * one. It iterates over a copy of the list because the shelf can change during the network
     * work.
     */
    private void downloadUpdatedChapters(final Set<Integer> bookIds) {
        new Thread(() -> {
            Looper.prepare();
            try {
                ChapterNavigator navigator = new ChapterNavigator();
                for (BookShelfRenderObject item : new ArrayList<>(shelfItems)) {
                    BookShelfItem shelfItem = item.bookShelfItem;
                    if (shelfItem.isAd()) {
                        continue;
                    }
                    if (!bookIds.contains(shelfItem.getBookId())) {
                        continue;
                    }
                    // A chapter download starts only when loadChapter returns true and
                    // getNextChapterIndex then returns 0. The download uses the shelf's current
                    // chapter index.
                    boolean hasMore = navigator.loadChapter(context, shelfItem.getBookId(), shelfItem.getChapterIndex());
                    if (hasMore) {
                        int result = navigator.getNextChapterIndex(context);
                        if (result == 0) {
                            ChapterApi.instance().downloadChapter(context, shelfItem.getBookId(), shelfItem.getBookName(), shelfItem.getChapterIndex(), true, true);
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }).start();
    }

    /**
     * Appends only when no entry has the same book id, so duplicates are ignored and the existing
     * entry stays.
     */
    private void addIfAbsent(BookShelfRenderObject item) {
        boolean exists = false;
        for (BookShelfRenderObject existing : shelfItems) {
            if (existing.bookShelfItem.getBookId() == item.bookShelfItem.getBookId()) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            shelfItems.add(item);
        }
    }

    /**
     * Returns false for unknown ids and for ad entries. Otherwise it reports the removal, deletes
     * the row, removes the entry, clears the book's stored chapters and appends "|id" to the saved
     * removed-id string: "12" plus id 34 becomes "12|34". The list is not rebuilt, so the footer
     * stays in place.
     */
    public synchronized boolean removeBook(int bookId) {
        int index = indexOfBook(bookId);
        if (index < 0) {
            return false;
        }
        if (shelfItems.get(index).bookShelfItem.isAd()) {
            return false;
        }
        BiReporter.reportShelfBook(context, shelfItems.get(index).bookShelfItem.getBookId(), shelfItems.get(index).bookShelfItem.getChapterIndex(), "del", shelfItems.get(index).bookShelfItem.getSource());
        DbHelper.getInstance(context).delete(shelfItems.get(index).bookShelfItem);
        shelfItems.remove(index);
        ChapterLoader.clearBook(context, bookId);
        String old = bv.getRemovedBookId(context);
        old = old + "|" + bookId;
        bv.saveRemovedBookId(context, old);
        return true;
    }

    /**
     * The extra cleanup and the upload of the remaining shelf happen only when removeBook actually
     * removed a book.
     */
    public void deleteBook(int bookId) {
        if (!removeBook(bookId)) {
            return;
        }
        BookRecordManager.getInstance().removeBook(bookId);
        uploadShelf();
    }

    /**
     * An out-of-range index falls back to 0. The index counts display entries, ads and the footer
     * included.
     */
    public synchronized BookShelfItem getBookItemAt(int index) {
        if (index < 0 || index >= shelfItems.size()) {
            index = 0;
        }
        return shelfItems.get(index).bookShelfItem;
    }

    /**
     * Maps a source string to a statistic code. The integer and ".0" forms give the same result:
     * "21" and "21.0" both give "20-17-2". Any other value starting with "72", such as "7201",
     * gives "20-17-6". Null, empty and unmatched values give "20-17-7".
     */
    public String getStatCode(String source) {
        if (TextUtils.isEmpty(source)) {
            return "20-17-7";
        }
        switch (source) {
            case "10":
            case "10.0":
                return "20-17-1";
            case "20":
            case "21":
            case "23":
            case "20.0":
            case "21.0":
            case "23.0":
                return "20-17-2";
            case "30":
            case "30.0":
                return "20-17-3";
            case "50":
            case "50.0":
                return "20-17-4";
            case "51":
            case "51.0":
                return "20-17-5";
            default:
                if (source.startsWith("72")) {
                    return "20-17-6";
                }
                return "20-17-7";
        }
    }

    public synchronized BookShelfItem getBookItem(int bookId) {
        int index = indexOfBook(bookId);
        if (index < 0) {
            return null;
        }
        return shelfItems.get(index).bookShelfItem;
    }

    /**
     * Collects the ids of every entry, with no filtering, so ad and footer entries are included.
     * Failures leave a partial or empty list instead of throwing.
     */
    public List<Integer> getBookIds() {
        List<Integer> ids = new ArrayList<>();
        try {
            if (shelfItems != null && shelfItems.size() > 0) {
                for (BookShelfRenderObject item : shelfItems) {
                    ids.add(item.bookShelfItem.getBookId());
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return ids;
    }

    /**
     * Same fallback to position 0 as getBookItemAt for an out-of-range index.
     */
    public synchronized BookShelfRenderObject getRenderObjectAt(int index) {
        if (index < 0 || index >= shelfItems.size()) {
            index = 0;
        }
        return shelfItems.get(index);
    }

    public void setContext(Context bookshelfContext) {
        context = bookshelfContext;
    }

    /**
     * Creates fresh loaders; without this call both load methods return at once.
     */
    public void initLoaders() {
        bannerAdLoader = new BookShelfLeftImgAd();
        nativeAdLoader = new NativeAdLoader();
    }

    /**
     * Any exception during the scan is logged and reported as not found.
     */
    public synchronized boolean containsBook(int bookId) {
        try {
            return indexOfBook(bookId) >= 0;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * The listener acts only in show mode 2. Each loaded ad fills the slot at adRenderIndex and
     * then starts the next load into the same parent until every slot is filled. The fragment is
     * refreshed once, after the last slot: three slots mean three loads and one refresh.
     */
    public void loadBannerAd(ViewGroup bannerArea) {
        if (bannerAdLoader == null) {
            return;
        }
        bannerAdLoader.attachListener(bannerArea, new BookShelfLeftImgAd.LoadListener() {
            @Override
            public void showed(AdContent data) {
            }

            @Override
            public void closed() {
            }

            @Override
            public void adClick() {
            }

            @Override
            public void onLoaded(final AdContent data, final ViewGroup parent, final View adView, AdViewController myCustomAdViewController) {
                try {
                    if (bv.getBookShelfShowMode() != 2) {
                        return;
                    }

                    // On the first load adInterval is still 0, so showAds built no slots. The
                    // refresh below builds them using the interval this ad supplies; a value of 0
                    // gives 3.
                    adInterval = data.getTime() > 0 ? data.getTime() : 3;
                    refreshAdSlots(false);

                    BookShelfItem adShelfItem = new BookShelfItem();
                    adShelfItem.setBookType(3);
                    adShelfItem.setBookId(-268435457);
                    adShelfItem.setBookName(data.getAppKey());
                    adShelfItem.setDataOffset(data.getSiteId());
                    adShelfItem.setAuthor(data.getCp());
                    adShelfItem.refreshReadTime();
                    adShelfItem.setReadTimer(adShelfItem.getReadTimer() - 6 * 60 * 1000);

                    BookShelfRenderObject adRenderObject = adObjects.get(adRenderIndex);
                    adRenderObject.bookShelfItem = adShelfItem;
                    adRenderObject.adView = adView;

                    rebuildList();

                    // keep loading until every slot is filled
                    ++adRenderIndex;
                    if (adRenderIndex < adObjects.size()) {
                        loadBannerAd(parent);
                    } else if (adRenderIndex == adObjects.size() && fragment != null) {
                        fragment.refreshView();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * Without force, the first call after init does not refresh. The second call sets
     * needsRefresh, and from then on every call refreshes. Needs initLoaders to have run.
     */
    public void requestRefresh(boolean force) {
        ++refreshCount;
        if (force || refreshCount > 1) {
            needsRefresh = true;
        }
        if (needsRefresh) {
            nativeAdLoader.refresh(adCp);
        }
    }

    /**
     * First check after 10,000 ms; the handler then repeats it every ten minutes.
     */
    public void scheduleUpdateCheck() {
        handler.sendEmptyMessageDelayed(1, 10 * 1000);
    }

    /**
     * Stores the fragment for later refreshes. Nothing happens on an empty display list. Otherwise
     * slots are recomputed and the loader chosen by the show mode is started on the UI thread.
     */
    public void showAds(Activity activity, final ViewGroup bannerArea, BookShelfFragment bookShelfFragment, boolean required) {
        fragment = bookShelfFragment;
        if (getCount() <= 0) {
            return;
        }
        adRenderIndex = 0;
        refreshAdSlots(required);
        activity.runOnUiThread(() -> {
            if (bv.getBookShelfShowMode() == 1) {
                loadNativeAd(bannerArea);
            } else {
                loadBannerAd(bannerArea);
            }
        });
    }

    /**
     * Same steps as loadShelf, so any caller can reload the shelf from the database.
     */
    public void reloadShelf() {
        shelfItems = new ArrayList<>();
        List<BookShelfItem> items = new ArrayList<>();
        DbHelper.getInstance(context).queryAll(items, BookShelfItem.class);
        for (BookShelfItem item : items) {
            BookShelfRenderObject renderObject = new BookShelfRenderObject();
            renderObject.bookShelfItem = item;
            addIfAbsent(renderObject);
        }
        rebuildList();
    }

    /**
     * Unknown ids are ignored; known ones are written to the database.
     */
    public synchronized void setChapterCount(int bookId, int chapterCount) {
        int index = indexOfBook(bookId);
        if (index < 0) {
            return;
        }
        shelfItems.get(index).bookShelfItem.setChapterCount(chapterCount);
        DbHelper.getInstance(context).update(shelfItems.get(index).bookShelfItem);
    }

    /**
     * Normalizes the input before comparing. Stored 2 with input 5 becomes 2 vs 2, so nothing is
     * written and false is returned. Returns true only when the stored value changed.
     */
    public synchronized boolean setFeeState(int bookId, int feeState) {
        int index = indexOfBook(bookId);
        if (index < 0) {
            return false;
        }
        feeState = toFeeState(feeState);
        BookShelfItem item = shelfItems.get(index).bookShelfItem;
        if (item.getFeeState() != feeState) {
            item.setFeeState(feeState);
            DbHelper.getInstance(context).update(item);
            return true;
        }
        return false;
    }

    public synchronized void updateReadProgress(int bookId, int chapterIndex, int dataOffset, int displayOffset) {
        int index = indexOfBook(bookId);
        if (index < 0) {
            return;
        }
        BookShelfItem item = shelfItems.get(index).bookShelfItem;
        item.setChapterIndex(chapterIndex);
        // The data offset is stored through setOffsetType, and the chapter and display offset are
        // also copied into the listen position.
        item.setOffsetType(dataOffset);
        item.setDisplayOffset(displayOffset);
        item.setListenChapterIndex(chapterIndex);
        item.setListenOffset(displayOffset);
        DbHelper.getInstance(context).update(item);
        try {
            // Rebuilds and notifies only when this book is not already the first entry. An empty
            // list or a missing listener throws here, and the exception is reported through
            // EventTracker and not passed on.
            if (shelfItems.get(0).bookShelfItem != item) {
                rebuildList();
                changeListener.onShelfChanged();
            }
        } catch (Exception exception) {
            EventTracker.reportException(context, exception);
            exception.printStackTrace();
        }
    }

    /**
     * Refreshes the read time before saving, so the rebuild sorts this book to the top. The
     * rebuild and notification are skipped when the book is already first.
     */
    public synchronized void updateItem(BookShelfItem item) {
        item.refreshReadTime();
        DbHelper.getInstance(context).update(item);
        try {
            if (shelfItems.get(0).bookShelfItem != item) {
                rebuildList();
                changeListener.onShelfChanged();
            }
        } catch (Exception exception) {
            EventTracker.reportException(context, exception);
            exception.printStackTrace();
        }
    }

    /**
     * Stops update polling and frees both ad loaders; the instance itself stays.
     */
    public void release() {
        handler.removeMessages(1);
        handler.removeCallbacksAndMessages(null);
        if (nativeAdLoader != null) {
            nativeAdLoader.release();
        }
        if (bannerAdLoader != null) {
            bannerAdLoader.onDestroy();
        }
    }

    /**
     * Drops every slot and every type 3 entry; the footer entry stays.
     */
    public void removeAdItems() {
        adObjects.clear();
        Iterator<BookShelfRenderObject> iterator = shelfItems.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().bookShelfItem.getBookType() == 3) {
                iterator.remove();
            }
        }
    }

    /**
     * The native controller resumes only when a native ad is held; the banner loader resumes
     * whenever it exists.
     */
    public void resumeAds() {
        if (adView != null && adController != null) {
            adController.resume();
        }
        if (bannerAdLoader != null) {
            bannerAdLoader.onResume();
        }
    }

    /**
     * The listener must be set here before updateReadProgress, updateItem or checkUpdates reach
     * it. Loading runs before the refresh counters reset.
     */
    public void init(ShelfChangeListener shelfChangeListener) {
        changeListener = shelfChangeListener;
        loadShelf();
        needsRefresh = false;
        refreshCount = 0;
    }

    /**
     * Counts display entries, ads and footer included; 0 only when the shelf is empty.
     */
    public int getCount() {
        return this.shelfItems.size();
    }

    /**
     * Strips ad and footer entries, sorts the books and merges the slots back in. A slot is taken
     * when displayIndex equals its adIndex. An unfilled slot is not added, but it still advances
     * both counters, so later slots keep their positions.
     */
    public synchronized void rebuildList() {
        Iterator<BookShelfRenderObject> iterator = shelfItems.iterator();
        while (iterator.hasNext()) {
            BookShelfItem item = iterator.next().bookShelfItem;
            if (item.isAddMore() || item.isAd()) {
                iterator.remove();
            }
        }
        // most recently read first
        Collections.sort(shelfItems, (left, right) ->
                Long.compare(right.bookShelfItem.getReadTimer(), left.bookShelfItem.getReadTimer()));

        // A copy is needed because shelfItems is cleared and refilled in the loop below.
        List<BookShelfRenderObject> normalItems = new ArrayList<>(shelfItems);
        shelfItems.clear();
        int displayIndex = 0;
        int adIndex = 0;
        for (BookShelfRenderObject item : normalItems) {
            if (adIndex < adObjects.size()) {
                BookShelfRenderObject adRenderObject = adObjects.get(adIndex);
                if (displayIndex == adRenderObject.adIndex) {
                    if (adRenderObject.bookShelfItem != null && adRenderObject.adView != null) {
                        shelfItems.add(adRenderObject);
                    }
                    ++adIndex;
                    ++displayIndex;
                }
            }
            shelfItems.add(item);
            ++displayIndex;
        }

        // After the last book, one more slot can sit exactly at the end, as with adIndex 10 after
        // 8 books and two earlier ads.
        if (adIndex < adObjects.size()) {
            BookShelfRenderObject adRenderObject = adObjects.get(adIndex);
            if (adRenderObject != null && displayIndex == adRenderObject.adIndex) {
                if (adRenderObject.bookShelfItem != null && adRenderObject.adView != null) {
                    shelfItems.add(adRenderObject);
                }
            }
        }

        // trailing "add more" entry of type 5
        if (shelfItems.size() > 0) {
            BookShelfItem footerItem = new BookShelfItem(new BookInfo());
            footerItem.setBookType(5);
            BookShelfRenderObject footerObject = new BookShelfRenderObject();
            footerObject.bookShelfItem = footerItem;
            shelfItems.add(footerObject);
        }
    }

    /**
     * Sends the shelf as one string; with no books an empty string is uploaded. Failures are only
     * logged.
     */
    public synchronized void uploadShelf() {
        try {
            StringBuilder shelfIdsBuilder = new StringBuilder();
            for (BookShelfRenderObject item : shelfItems) {
                BookShelfItem shelfItem = item.bookShelfItem;
                if (shelfItem.isAd() || shelfItem.isAddMore()) {
                    continue;
                }
                // Produces "id-source," per book entry, e.g. "12-10,34-30," with a trailing
                // comma.
                shelfIdsBuilder.append(shelfItem.getBookId()).append("-").append(shelfItem.getSource()).append(",");
            }
            ShelfApi.instance().uploadBookIds(context, shelfIdsBuilder.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public synchronized boolean addBook(BookInfo bookInfo, int chapterIndex, int displayOffset, boolean rebuild, boolean preserveRead) {
        try {
            int index = indexOfBook(bookInfo.getSiteBookID());
            if (index < 0) {
                BiReporter.reportShelfBook(context, bookInfo.getSiteBookID(), chapterIndex, "add", bookInfo.getSource());
                BookShelfItem shelfItem = new BookShelfItem(bookInfo);
                shelfItem.setChapterIndex(chapterIndex);
                shelfItem.setDisplayOffset(displayOffset);
                BookShelfRenderObject item = new BookShelfRenderObject();
                item.bookShelfItem = shelfItem;
                addIfAbsent(item);
                DbHelper.getInstance(context).insert(shelfItem);
            } else {
                shelfItems.get(index).bookShelfItem.refreshReadTime();
                if (preserveRead) {
                    shelfItems.get(index).bookShelfItem.setDisplayOffset(displayOffset);
                    shelfItems.get(index).bookShelfItem.setDataOffset(0);
                    shelfItems.get(index).bookShelfItem.setChapterIndex(chapterIndex);
                }
                shelfItems.get(index).bookShelfItem.setCopyrightName(bookInfo.getCopyrightName());
                shelfItems.get(index).bookShelfItem.setAuthor(bookInfo.getAuthor());
                DbHelper.getInstance(context).update(shelfItems.get(index).bookShelfItem);
            }
            if (rebuild) {
                rebuildList();
            }
            return index < 0;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Uploads only when a new book was added and upload is set.
     */
    public boolean addBookAndUpload(BookInfo bookInfo, int chapterIndex, int displayOffset, boolean rebuild, boolean preserveRead, boolean upload) {
        boolean result = addBook(bookInfo, chapterIndex, displayOffset, rebuild, preserveRead);
        if (result && upload) {
            uploadShelf();
        }
        return result;
    }

    /**
     * Like addBook, but with preserveRead the display offset becomes 0 and not a given value, and
     * the full flag is copied. Ad slots are always rebuilt from scratch before the optional list
     * rebuild.
     */
    public synchronized boolean updateBook(BookInfo bookInfo, int chapterIndex, boolean rebuild, boolean preserveRead) {
        try {
            int index = indexOfBook(bookInfo.getSiteBookID());
            if (index < 0) {
                BiReporter.reportShelfBook(context, bookInfo.getSiteBookID(), chapterIndex, "add", bookInfo.getSource());
                BookShelfItem shelfItem = new BookShelfItem(bookInfo);
                shelfItem.setChapterIndex(chapterIndex);
                BookShelfRenderObject item = new BookShelfRenderObject();
                item.bookShelfItem = shelfItem;
                addIfAbsent(item);
                DbHelper.getInstance(context).insert(shelfItem);
            } else {
                shelfItems.get(index).bookShelfItem.refreshReadTime();
                if (preserveRead) {
                    shelfItems.get(index).bookShelfItem.setDisplayOffset(0);
                    shelfItems.get(index).bookShelfItem.setDataOffset(0);
                    shelfItems.get(index).bookShelfItem.setChapterIndex(chapterIndex);
                }
                shelfItems.get(index).bookShelfItem.setCopyrightName(bookInfo.getCopyrightName());
                shelfItems.get(index).bookShelfItem.setAuthor(bookInfo.getAuthor());
                shelfItems.get(index).bookShelfItem.setFullFlag(bookInfo.getFullFlag());
                DbHelper.getInstance(context).update(shelfItems.get(index).bookShelfItem);
            }
            refreshAdSlots(true);
            if (rebuild) {
                rebuildList();
            }
            return index < 0;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Uploads only when a new book was added and upload is set.
     */
    public boolean updateBookAndUpload(BookInfo bookInfo, int chapterIndex, boolean rebuild, boolean preserveRead, boolean upload) {
        boolean result = updateBook(bookInfo, chapterIndex, rebuild, preserveRead);
        if (result && upload) {
            uploadShelf();
        }
        return result;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<BookShelfRenderObject> getShelfItems() {
        return shelfItems;
    }

    /**
     * Sends each real book's id and chapter count. Only a response with code 0 is applied. In each
     * state, del 1 deletes and uploads the shelf; otherwise updated 1 sets the flag and the
     * chapter count and queues a download, and the full flag is always stored. The listener is
     * notified even when no states come back. Failures are ignored.
     */
    public synchronized void checkUpdates() {
        try {
            CheckBookStateBean request = new CheckBookStateBean();
            for (BookShelfRenderObject item : shelfItems) {
                if (!item.bookShelfItem.isAd() && !item.bookShelfItem.isAddMore()) {
                    request.addBook(item.bookShelfItem.getBookId(), item.bookShelfItem.getChapterCount());
                }
            }
            ShelfApi.instance().getUpdateBook(context, request, new ApiListener() {
                @Override
                public void onResponse(ApiResponse response) {
                    if (response.getCode() != 0) {
                        return;
                    }
                    try {
                        List<BookState> states = AppUtils.convertObjectType(response.getData(), new TypeToken<List<BookState>>() {
                        }.getType());
                        clearUpdateFlags();
                        if (states != null && states.size() > 0) {
                            Set<Integer> updatedIds = new HashSet<>();
                            for (BookState state : states) {
                                if (state.getDel() == 1) {
                                    deleteBook(state.getBookId());
                                } else {
                                    if (state.getUpdated() == 1) {
                                        markUpdated(state.getBookId());
                                        setChapterCount(state.getBookId(), state.getChapterCount());
                                        updatedIds.add(state.getBookId());
                                    }
                                    updateFullFlag(state.getBookId(), state.getFullFlag());
                                }
                            }
                            downloadUpdatedChapters(updatedIds);
                        }
                        changeListener.onShelfChanged();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Empties only the in-memory list; database rows and ad slots are untouched.
     */
    public synchronized void clearShelf() {
        shelfItems.clear();
    }

    /**
     * 0 maps to 1 and every other value maps to 2, so 0 gives 1 and 7 gives 2.
     */
    public int toFeeState(int feeState) {
        return feeState == 0 ? 1 : 2;
    }

    /**
     * Notified after updateReadProgress or updateItem reorders the shelf and after each successful
     * update check.
     */
    public interface ShelfChangeListener {
        void onShelfChanged();
    }
}
