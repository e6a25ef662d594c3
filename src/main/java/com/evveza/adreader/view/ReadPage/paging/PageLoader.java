/*
 * Builds the pages of a book's chapters and moves the reader through them. For each page it
 * decides which layer shows it: the PageView bitmap, or an overlay view for cover, book detail,
 * paying, recommend, ad, remove-ad or full-screen ad pages. Chapter text flows from loadChapter
 * through TxtEngine.paginate into page lists, which loadCurChapter, applyPayInfo,
 * markRecommendPage and fillScreenAdToPageList then edit. Three chapter windows, plus curPage and
 * lastPage, are shared by the flip methods, drawPages and onFlipFinished. Chapter preloads and
 * neighbour pre-draws run on worker threads, and release must come last.
 */
package com.evveza.adreader.view.ReadPage.paging;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.umeng.umzid.ad.bv;
import com.umeng.umzid.ad.BookmarkEngine;
import com.umeng.umzid.ad.gv;
import com.umeng.umzid.ad.BookShelfManager;
import com.umeng.umzid.ad.AdStatsReporter;
import com.umeng.umzid.ad.BiReporter;
import com.umeng.umzid.ad.ReadPageAdView;
import com.umeng.umzid.ad.ReadPageAdView2;
import com.umeng.umzid.ad.BiLogManager;
import com.umeng.umzid.ad.BitmapHolder;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.ad.AdContent;
import com.evveza.adreader.bean.ad.AdContentList;
import com.evveza.adreader.bean.ad.AdShowTimes;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.bean.read.ChapterAdsCfg;
import com.evveza.adreader.bean.read.CoinVipCfgBean;
import com.evveza.adreader.bean.read.SuperUnlockCfg;
import com.evveza.adreader.bean.read.WblAdCfg;
import com.evveza.adreader.model.BookReadHistoryItem;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.ad.removeDlg.AdRemoveCoverView;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.api.base.ApiListener;
import com.evveza.adreader.service.api.base.ApiResponse;
import com.evveza.adreader.service.readHistory.BookReadHistoryEngine;
import com.evveza.adreader.util.AppUtils;
import com.evveza.adreader.util.DelayedTaskUtil;
import com.evveza.adreader.util.DisplayUtils;
import com.evveza.adreader.util.LayoutUtil;
import com.evveza.adreader.util.ReaderUtils;
import com.evveza.adreader.view.ReadPage.BookDetailView;
import com.evveza.adreader.view.ReadPage.CoverView;
import com.evveza.adreader.view.dlg.CloudyProgressDialog;
import com.evveza.adreader.view.dlg.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subclasses supply isChapterCached, which decides whether a chapter may be loaded without pay
 * info. The Context of the given PageView must implement ReadViewCallback, because the constructor
 * casts it.
 */
public abstract class PageLoader {

    private static final String TAG = "PageLoader";

    // 页面类型，同时也是 setPageViewVisibility / translatePageView 中的视图编号
    private static final int TYPE_TEXT = 1;
    /**
     * fillScreenAdToPageList inserts ad pages and adView2 draws them into the page bitmap.
     * Remove-ad pages come from insertRemoveAdPage and adView draws them. Full-screen ad pages
     * come from insertFullScreenAdPage and are shown by fullScreenAdView.
     */
    private static final int TYPE_AD = 2;
    private static final int TYPE_COVER = 3;
    private static final int TYPE_PAYING = 4;
    private static final int TYPE_RECOMMEND = 5;
    private static final int TYPE_FULL_SCREEN_AD = 6;
    private static final int TYPE_REMOVE_AD = 7;
    /**
     * Vertical mode uses cover pages and the other modes use book detail pages. Both go only into
     * a chapter with no previous chapter, and only their background is drawn, because their views
     * supply the content.
     */
    private static final int TYPE_BOOK_DETAIL = 8;

    /**
     * Scroll mode gets no inserted ad pages and shows the header and tail images. It lays the
     * overlay views out at the scroll content height. flipMode values 2 and 3 are tested
     * separately elsewhere.
     */
    private static final int FLIP_MODE_SCROLL = 4;

    /**
     * Only STATUS_FINISH lets a flip move within the chapter. STATUS_EMPTY comes with one blank
     * page, so curPage is not null after such a load. canFlip turns STATUS_ERROR back into
     * STATUS_LOADING.
     */
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_FINISH = 2;
    private static final int STATUS_ERROR = 3;
    private static final int STATUS_EMPTY = 4;

    /**
     * Static, so all loaders share it. initData reads it through bv.getSuperUnlockCfg and
     * setSuperUnlockCfg replaces it. Each ReaderChapter.load receives the value current at that
     * moment.
     */
    private static SuperUnlockCfg superUnlockCfg;
    /**
     * Keys are "bookId:chapterIndex". Being static, the cache keeps a chapter from being reported
     * twice even across loaders, until more than 1000 keys push the older ones out.
     */
    static final LruCache<String, Boolean> reportedChapters = new LruCache<>(1000);
    private CoverView coverView;
    private BookDetailView bookDetailView;
    private View bgView;
    private ImageView headerImage;
    private ImageView tailImage;
    private ViewGroup rootView;
    private ViewGroup pageContainer;
    private ViewGroup adContainer;
    private PayingView payingView;
    private RecomView recomView;
    private FullScreenAdView fullScreenAdView;
    private View overlayView;
    private ReadViewCallback viewCallback;

    /**
     * Holds the chapter index from before the latest chapter switch. switchToNextChapter and
     * switchToPrevChapter swap it with the shelf item's index. cancelFlip compares the two to tell
     * which way a cancelled flip crossed a chapter border.
     */
    protected int savedChapterIndex = 0;
    //页面加载状态
    protected int loadState = STATUS_LOADING;

    protected Context context;
    protected PageView pageView;
    protected BookShelfItem bookShelfItem;

    /**
     * Volatile because release sets it to null while worker threads may still draw. loadChapter
     * and drawPage check it for null under the loader's lock before using it.
     */
    private volatile TxtEngine txtEngine;
    /**
     * The chapter window. prevChapter and nextChapter are the neighbours of curChapter, each
     * matched by its list in prevPages, curPages and nextPages. The loaders, the switch methods
     * and removeAdPages move or rebuild these together.
     */
    private ReaderChapter prevChapter;
    protected  ReaderChapter curChapter;
    private ReaderChapter nextChapter;
    private List<PageItem> prevPages;

    /**
     * Ad insertion and removal replace this list with a new one instead of editing it in place.
     * Every PageItem.index must equal its position, because navigation steps by curPage.index plus
     * or minus one.
     */
    private volatile List<PageItem> curPages;
    private List<PageItem> nextPages;
    private PageItem curPage;
    /**
     * The page shown before the latest flip. cancelFlip falls back to it, and onFlipFinished uses
     * it to drop a full-screen, remove-ad or ad page once the reader has left it. The
     * chapter-crossing flips compare its type with the first page of the new chapter.
     */
    private PageItem lastPage;

    private ReadPageAdView2 adView2;
    private ReadPageAdView adView;
    /**
     * Number of content pages passed since the last reset. It is carried across chapters into
     * fillScreenAdToPageList, so ad spacing continues over chapter borders. openChapter,
     * repaginate, removeAdPages and the font and spacing setters reset it.
     */
    private int pageNumAcc = 0;

    /**
     * Every overlay forwards its touches to pageView, so a gesture reaches the flip logic whatever
     * view is on top. The engine is built before initPageView reads its background colour. The two
     * ad views are built last, and their listeners fire only later.
     */
    @SuppressLint("ClickableViewAccessibility")
    PageLoader(PageView pageView, ViewGroup rootView, ViewGroup coverView, ViewGroup bookDetailView,
               ViewGroup pageContainer, ViewGroup adContainer, ViewGroup payingView, ViewGroup recomView,
               View bgView, View overlayView, ImageView headerImage, ImageView tailImage,
               FullScreenAdView fullScreenAdView,
               BookShelfItem bookShelfItem) {
        new LruCache<>(10);

        this.pageView = pageView;
        this.rootView = rootView;
        this.coverView = (CoverView) coverView;
        this.bookDetailView = (BookDetailView) bookDetailView;
        this.bgView = bgView;
        this.headerImage = headerImage;
        this.tailImage = tailImage;
        this.pageContainer = pageContainer;
        this.adContainer = adContainer;
        this.payingView = (PayingView) payingView;
        this.recomView = (RecomView) recomView;
        this.fullScreenAdView = fullScreenAdView;
        this.overlayView = overlayView;
        context = pageView.getContext();
        this.viewCallback = (ReadViewCallback) context;
        this.bookShelfItem = bookShelfItem;

        txtEngine = new TxtEngine(context);

        this.pageContainer.setOnTouchListener(pageView);
        this.adContainer.setOnTouchListener(pageView);
        this.coverView.setOnTouchListener(pageView);
        this.bookDetailView.setOnTouchListener(pageView);
        this.payingView.setOnTouchListener(pageView);
        this.recomView.setOnTouchListener(pageView);

        this.fullScreenAdView.setFullScreenListener(new FullScreenAdView.FullScreenListener() {
            @Override
            public void onNextPage() {
                PageLoader.this.pageNext();
            }

            // Reads the spacing in chapters from the first entry of the ad list, or from the
            // default list when the main list is null. The cap on shows and the first chapter come
            // from the list itself. Example: firstShowPage 3 and interval 5 give full-screen ads
            // at chapter counts 3, 8 and 13. When the record from bv.getAdShowTimes has prompt
            // times above zero, forceAdShow is set and firstShowPage drops to 0.
            @Override
            public void onAdConfig(AdContentList adContentList) {
                if (adContentList != null) {
                    List<AdContent> data = adContentList.getAdContentList();
                    if (data == null) {
                        data = adContentList.getDefaultAdContentList();
                    }
                    if (data != null && data.size() > 0) {
                        adInterval = data.get(0).getTime();
                    }
                    adMaxTimes = adContentList.getTimes();
                    firstShowPage = adContentList.getFirstShowPage();
                    AdShowTimes adShowTimes = bv.getAdShowTimes(context, 28);
                    if (adShowTimes.getPromptTimes() > 0) {
                        forceAdShow = true;
                        firstShowPage = 0;
                    }
                }
            }

            @Override
            public boolean isCurrentPage() {
                return PageLoader.this.isFullScreenAdPage();
            }

            // After the video completes, all ad pages are stripped and inserted again from the
            // current page through refreshAdPages.
            @Override
            public void onVideoCompleted(Context context, AdContent adExt) {
                forceAdShow = true;
                refreshAdPages();
            }
        });
        this.fullScreenAdView.init();

        // initPageView applies flipMode, which still holds its default of 0 here, so the header
        // and tail images start hidden until setFlipMode changes them.
        initPageView();
        initData();

        adView2 = new ReadPageAdView2();
        adView2.init(pageContainer, new ReadPageAdView2.PageAdListener() {
            @Override
            public void onDismiss() {
                PageLoader.this.refreshPage();
            }

            @Override
            public void onAdShown(AdContent adContent, long pauseTime) {
                lastAdTime = pauseTime;
                lastAdContent = adContent;
            }

            // Inserts ad pages into the current chapter at most once, guarded by the chapter's
            // ad-filled flag. Non-ad PageItem objects are reused and renumbered, so a text curPage
            // still points at the same page inside the new list.
            @Override
            public void onRefresh() {
                if (curPages == null || curPage == null) {
                    return;
                }
                if (curChapter.isAdFilled()) {
                    return;
                }
                PageListResult pageListResult = fillScreenAdToPageList(curChapter, curPages, curPage.index, pageNumAcc, readChapterCount);
                if (pageListResult != null) {
                    curPages.clear();
                    curPages = pageListResult.pages;
                    pageNumAcc = pageListResult.pageNumAcc;
                    curChapter.setAdFilled(true);
                }
            }

            @Override
            public ChapterAdsCfg getChapterAdsCfg() {
                return chapterAdsCfg;
            }

            @Override
            public boolean isScrollFlipMode() {
                return flipMode == FLIP_MODE_SCROLL;
            }
        });
        this.recomView.setAdRewardVideo(adView2.getAdTimer());

        adView = new ReadPageAdView();
        adView.attachToContainer(this.adContainer, new ReadPageAdView.ReadPageAdListener() {
            @Override
            public void onAdLoaded() {
                PageLoader.this.refreshPage();
            }

            // The time and content recorded here let canFlip hold the reader on the ad page for
            // the content's pause time. The toast view inside adContainer is also made visible.
            @Override
            public void onAdStarted(AdContent adContent, long pauseTime) {
                lastAdTime = pauseTime;
                lastAdContent = adContent;
                if (PageLoader.this.adContainer != null) {
                    View toastView = PageLoader.this.adContainer.findViewById(R.id.toast);
                    toastView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdReady() {

            }

            // Runs on the UI thread. When a remove-ad page is current, the cached bitmaps are
            // cleared, the reader is flipped to the next page and adView is destroyed. On a book
            // detail page, the remove-ad pages are dropped from the current list instead.
            @Override
            public void onAdHidden() {
                if (PageLoader.this.context == null) {
                    return;
                }
                if (PageLoader.this.adContainer == null) {
                    return;
                }
                ((Activity) PageLoader.this.adContainer.getContext()).runOnUiThread(() -> {
                    if (PageLoader.this.pageView == null) {
                        return;
                    }
                    if (curPage != null) {
                        if (curPage.type == TYPE_REMOVE_AD) {
                            PageLoader.this.pageView.clearBitmapCache();
                            PageLoader.this.flipToNext();
                            adView.onDestroy();
                        } else if (curPage.type == TYPE_BOOK_DETAIL) {
                            removePagesOfType(TYPE_REMOVE_AD);
                        }
                    }

                });
            }

            // Keeps lastAdTime moving, so the hold in canFlip is measured from the latest tick.
            @Override
            public void onAdTick(long pauseTime) {
                lastAdTime = pauseTime;
            }

            @Override
            public boolean isScrollFlipMode() {
                return flipMode == FLIP_MODE_SCROLL;
            }
        });

    }

    /**
     * 当前章节内的上一页
     */
    private PageItem getPrevPageInChapter() {
        // Returns null on the chapter's first page, or when curPage.index lies beyond a list that
        // has since shrunk.
        if (curPage == null) {
            return null;
        }
        if (curPages == null) {
            return null;
        }
        int pageIndex = curPage.index - 1;
        if (pageIndex < 0) {
            return null;
        } else if (pageIndex >= curPages.size()) {
            return null;
        } else {
            return curPages.get(pageIndex);
        }
    }

    /**
     * Chooses the page to pre-draw behind the current one: the previous page in this chapter, or
     * else the last page of prevPages with prevChapter as its context. An ad page is kept only
     * while adView2.isAdVisibleNow() is true and the page is not marked skipped. Otherwise it is
     * marked and the page before it is taken.
     */
    private ChapterRef getPrevPageRef() {
        PageItem prevPage = getPrevPageInChapter();
        ReaderChapter prevChapterCtx = curChapter;

        if (prevPage == null) {
            if (prevPages != null && prevPages.size() > 0) {
                prevPage = prevPages.get(prevPages.size() - 1);
                prevChapterCtx = prevChapter;
            }
        }

        if (prevPage != null && prevPage.type == TYPE_AD) {
            if (adView2.isAdVisibleNow() && !prevPage.adSkipped) {

            } else {
                prevPage.adSkipped = true;
                prevPage = getPageOrNull(prevPage.index - 1);
            }
        }

        return new ChapterRef(prevPage, prevChapterCtx);
    }

    /**
     * Returns null on the chapter's last page, which makes getNextPageRef look into the next
     * chapter.
     */
    private PageItem getNextPageInChapter() {
        if (curPage == null) {
            return null;
        }
        if (curPages == null) {
            return null;
        }
        int pageIndex = curPage.index + 1;
        if (pageIndex >= curPages.size()) {
            return null;
        }

        return curPages.get(pageIndex);
    }

    /**
     * Chooses the page to pre-draw ahead. At the chapter end it first inserts ad pages into
     * nextPages, counting that chapter as readChapterCount + 1, so the pre-drawn page matches the
     * list a later flip will use. The ad-page rule is the same as in getPrevPageRef.
     */
    private ChapterRef getNextPageRef() {
        PageItem nextPage = getNextPageInChapter();
        ReaderChapter nextChapterCtx = curChapter;

        if (nextPage == null) {
            if (nextPages != null && nextPages.size() > 0) {
                if (!nextChapter.isAdFilled()) {
                    PageListResult pageListResult = fillScreenAdToPageList(nextChapter, nextPages, 0, pageNumAcc, readChapterCount + 1);
                    if (pageListResult != null) {
                        nextPages.clear();
                        nextPages = pageListResult.pages;
                        pageNumAcc = pageListResult.pageNumAcc;
                        nextChapter.setAdFilled(true);
                    }
                }
                nextPage = nextPages.get(0);
                nextChapterCtx = nextChapter;
            }
        }

        if (nextPage != null && nextPage.type == TYPE_AD) {
            if (adView2.isAdVisibleNow() && !nextPage.adSkipped) {

            } else {
                nextPage.adSkipped = true;
                nextPage = getPageOrNull(nextPage.index + 1);
            }
        }

        return new ChapterRef(nextPage, nextChapterCtx);
    }

    /**
     * Bounds-checked lookup in curPages; a negative or too large index gives null.
     */
    private PageItem getPageOrNull(int index) {
        if (index < 0) {
            return null;
        } else if (index >= curPages.size()) {
            return null;
        } else {
            return curPages.get(index);
        }
    }

    public static SuperUnlockCfg getSuperUnlockCfg() {
        return superUnlockCfg;
    }

    /**
     * No bounds check: an index outside curPages throws IndexOutOfBoundsException.
     */
    private PageItem getPage(int index) {
        return curPages.get(index);
    }

    private void clearList(List list) {
        if (list != null) {
            list.clear();
        }
    }

    /**
     * 章节内容是否已在本地
     */
    protected abstract boolean isChapterCached(int chapterIndex);

    /**
     * Drops the whole chapter window and the flip and ad counters before loading, so the chapter
     * is paginated and filled with ads from scratch. countChapterRead runs before the load, so
     * readChapterCount already includes this chapter when fillScreenAdToPageList decides on a
     * full-screen ad. Afterwards every overlay that does not match the new page is hidden.
     */
    protected void openChapter(int chapterIndex, int offset, int chapterOffset, DLChapterPayInfo payInfo, boolean isRefresh) {
        // A full-screen ad still showing is stopped before the page state is dropped.
        if (curPage != null && curPage.type == TYPE_FULL_SCREEN_AD) {
            fullScreenAdView.stopShow();
        }
        curChapter = null;
        curPages = null;
        curPage = null;
        prevChapter = null;
        prevPages = null;
        nextChapter = null;
        nextPages = null;
        pageNumAcc = 0;
        flipCount = 0;
        prevFlipCount = 0;

        if (pageView != null) {
            pageView.clearBitmapCache();
            pageView.resetScroll();
        }

        // A character offset inside the chapter wins over a page offset. The chapter is paginated
        // from offset 0 and findPageByOffset picks the page.
        if (chapterOffset > 0) {
            offset = 0;
        }

        countChapterRead(chapterIndex);

        LoadResult res = loadChapterAt(isRefresh, chapterIndex, offset, chapterOffset, payInfo);
        if (res.success) {
            // The screen ad view is loaded only on the first successful open. reset clears
            // firstLoaded, so a book opened again loads it again.
            if (!firstLoaded) {
                firstLoaded = true;
                adView2.loadAd(bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(), curChapter.isVipChapter());
            }
            if (curPage.type != TYPE_PAYING) {
                payingView.setVisibility(View.GONE);
            }
            if (curPage.type != TYPE_COVER) {
                coverView.setVisibility(View.GONE);
            }
            if (curPage.type != TYPE_BOOK_DETAIL) {
                bookDetailView.setVisibility(View.GONE);
            }
            if (curPage.type != TYPE_RECOMMEND) {
                recomView.setVisibility(View.GONE);
            }
            if (curPage.type != TYPE_FULL_SCREEN_AD) {
                fullScreenAdView.setVisibility(View.GONE);
            }

            lastPage = curPage;
            bookShelfItem.setChapterIndex(chapterIndex);
            pageView.drawCurPage();
            if (curPage != null && curPage.type == TYPE_FULL_SCREEN_AD) {
                fullScreenAdView.startShow();
            }
            // A chapter is reported here only when no pay info was passed. The book's first
            // chapter opened at offset 0 outside vertical mode is not reported here;
            // onFlipFinished reports it once the reader leaves the book detail page.
            if (payInfo == null && (!curChapter.isFirstChapter() || verticalMode || offset != 0)) {
                reportChapterRead(res.chapterIndex);
            }
        }
    }

    /**
     * Synchronized on the loader, so it never runs alongside drawPage or release. It gives an
     * empty result, with null chapter and pages, in three cases: the engine is released, the
     * chapter is neither cached nor given pay info, or ReaderChapter.load fails. startIndex is the
     * page index that paginate returned for the offset.
     */
    private synchronized ChapterLoadResult loadChapter(int chapterIndex, int offset, DLChapterPayInfo payInfo, boolean isRefresh) {
        if (txtEngine == null) {
            return new ChapterLoadResult(null, null, 0);
        }
        if (!(isChapterCached(chapterIndex) || payInfo != null)) {
            return new ChapterLoadResult(null, null, 0);
        }

        ReaderChapter chapterContent = new ReaderChapter();
        if (!chapterContent.load(context, bookShelfItem.getBookId(), chapterIndex, payInfo, superUnlockCfg, chapterCountRecorder)) {
            return new ChapterLoadResult(null, null, 0);
        }

        // Ids of chapters that carry pay info are tracked here, so that fillScreenAdToPageList
        // gives them no full-screen ad page. A refresh load only sets prevLoadedChapterId. A plain
        // load first moves the last id into prevLoadedChapterId. Example: plain loads of paying
        // chapters 104 and then 105 leave prev = 104 and last = 105.
        if (chapterContent.getPayInfo() != null) {
            if (isRefresh) {
                prevLoadedChapterId = chapterContent.getChapterId();
            } else {
                if (lastLoadedChapterId > 0) {
                    prevLoadedChapterId = lastLoadedChapterId;
                }
                lastLoadedChapterId = chapterContent.getChapterId();
            }
        }

        PaginateResult paginate = txtEngine.paginate(chapterContent, offset);
        return new ChapterLoadResult(chapterContent, paginate.pages, paginate.startIndex);
    }

    /**
     * Does nothing to an empty list, or when shouldShowFullScreenAd declines. An ad page already
     * at the head of the list is converted to a full-screen page. Otherwise a new full-screen page
     * with offset 0 goes in front and every page is renumbered.
     */
    private void insertFullScreenAdPage(List<PageItem> list, int chapterOffset) {
        AdShowTimes adShowTimes = bv.getAdShowTimes(context, 28);
        adShowTimes.getTimes();
        adShowTimes.getPromptTimes();
        if (list.size() > 0 && shouldShowFullScreenAd(chapterOffset)) {
            PageItem item = list.get(0);
            if (item.type == TYPE_AD) {
                item.type = TYPE_FULL_SCREEN_AD;
            } else {
                item = new PageItem();
                item.type = TYPE_FULL_SCREEN_AD;
                item.offset = 0;
                list.add(0, item);
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).index = i;
                }
            }
        }
    }

    /**
     * Returns null to mean "leave the list as it is". That happens in scroll mode, with no
     * chapter, when adView2.canShowAd turns ads off for this chapter, when there is no ad spacing, for a
     * chapter that is only a paying page, when ads are removed, or while a pause set by
     * pauseScreenAd is still running.
     */
    private PageListResult fillScreenAdToPageList(final ReaderChapter chapterContent,
                                                  final List<PageItem> pageList, int pos, int count, final int chapterOffset) {
        if (flipMode == FLIP_MODE_SCROLL) {
            return null;
        }
        if (chapterContent == null) {
            return null;
        }

        // The ad rules receive chapterId minus bookId, the same value passed to showCurrentAd and
        // refreshChapter elsewhere.
        int bookId = bookShelfItem.getBookId();
        int chapterId = chapterContent.getChapterId();
        int displayOrder = chapterId - bookId;
        if (adView2.canShowAd(chapterContent.isVipChapter(), displayOrder, chapterAdsCfg)) {
            return null;
        }

        final int adPages = adView2.getAdTime();
        if (adPages <= 0) {
            return null;
        }

        if (pageList.size() == 1) {
            PageItem page = pageList.get(0);
            if (page.type == TYPE_PAYING) {
                return null;
            }
        }

        if (isAdRemoved()) {
            return null;
        }

        if (System.currentTimeMillis() < adPauseUntil) {
            return null;
        }

        ReaderUtils.log(TAG, "fillScreenAdToPageList curPagePos=" + pos);
        ReaderUtils.log(TAG, "fillScreenAdToPageList pageNumAcc=" + count);

        // Rebuilds the list, dropping old ad pages, and counts each non-ad page after pos. An ad
        // page goes in front of such a page whenever the count so far is a positive multiple of
        // adPages. Example: adPages 3, pos 0, count 0 and text pages T0 to T5 give T0 T1 T2 T3 AD
        // T4 T5 and a count of 5. Pages at or before pos are not counted, so no ad goes behind the
        // reader.
        List<PageItem> targetPages = new ArrayList<>();
        for (int i = 0; i < pageList.size(); i++) {
            PageItem page = pageList.get(i);
            if (page.type != TYPE_AD) {
                if (i > pos) {
                    if (count > 0 && count % adPages == 0) {
                        PageItem adPage = new PageItem();
                        adPage.type = TYPE_AD;
                        adPage.offset = page.offset;
                        targetPages.add(adPage);
                    }
                    count++;
                }
                targetPages.add(page);
            }
        }

        // In flipMode 2, a recommend page may not touch an ad page. The last page becomes a text
        // page when the running count says an ad is due right after it. So does a recommend page
        // just before or after any ad page. Each such change calls
        // recomView.changeRecommendCount(chapterId, 1).
        if (flipMode == 2) {
            if (targetPages.size() > 0 && count > 0 && count % adPages == 0) {
                PageItem lastPage = targetPages.get(targetPages.size() - 1);
                if (lastPage.type == TYPE_RECOMMEND) {
                    lastPage.type = TYPE_TEXT;
                    recomView.changeRecommendCount(chapterContent.getChapterId(), 1);
                }
            }
        }

        for (int i = 0; i < targetPages.size(); i++) {
            PageItem page = targetPages.get(i);
            page.index = i;
            if (page.type == TYPE_AD && flipMode == 2) {
                int previousIdx = i - 1;
                int nextIdx = i + 1;
                if (previousIdx >= 0) {
                    PageItem previousPage = targetPages.get(previousIdx);
                    if (previousPage.type == TYPE_RECOMMEND) {
                        previousPage.type = TYPE_TEXT;
                        recomView.changeRecommendCount(chapterContent.getChapterId(), 1);
                    }
                }
                if (nextIdx < targetPages.size()) {
                    PageItem nextPage = targetPages.get(nextIdx);
                    if (nextPage.type == TYPE_RECOMMEND) {
                        nextPage.type = TYPE_TEXT;
                        recomView.changeRecommendCount(chapterContent.getChapterId(), 1);
                    }
                }
            }
        }

        // The two chapters that loadChapter last recorded as paying loads get no full-screen ad
        // page.
        if (chapterContent.getChapterId() != prevLoadedChapterId && chapterContent.getChapterId() != lastLoadedChapterId) {
            insertFullScreenAdPage(targetPages, chapterOffset);
        }

        return new PageListResult(targetPages, count);
    }

    /**
     * Loads curChapter and positions curPage. Then it preloads the following chapter, unless this
     * is the last one, and tells the activity through refreshChapter. success only means curPages
     * is not null, so an empty chapter with its blank page still counts as loaded.
     */
    LoadResult loadChapterAt(boolean isRefresh, int chapterIndex, int offset, int chapterOffset, DLChapterPayInfo payInfo) {
        curPage = loadCurChapter(isRefresh, chapterIndex, chapterOffset > 0 ? 0 : offset, payInfo);
        if (curPages != null) {
            if (chapterOffset > 0) {
                curPage = findPageByOffset(curPages, chapterOffset);
            }
        }

        if (curChapter != null && !curChapter.isLastChapter()) {
            preloadNextChapter(null);
        }
        if (curChapter != null) {
            int readPageOffset = curChapter.getChapterId() - curChapter.getBookId();
            viewCallback.refreshChapter(curChapter.isVipChapter(), readPageOffset, chapterAdsCfg);
        }

        return new LoadResult(curPages != null, chapterIndex);
    }

    /**
     * Paginates the chapter, edits the list and returns the page to show. Any exception sets
     * curPages to null with STATUS_ERROR, and null is returned whenever nothing was paginated.
     * Here isRefresh only controls the remove-ad page; loadChapter is always told this is a
     * refresh.
     */
    private PageItem loadCurChapter(boolean isRefresh, int chapterIndex, int offset, DLChapterPayInfo payInfo) {
        ChapterLoadResult loadResult = null;

        try {
            loadResult = loadChapter(chapterIndex, offset, payInfo, true);
            curChapter = loadResult.chapter;
            curPages = loadResult.pages;
            if (curPages != null) {
                if (curPages.isEmpty()) {
                    loadState = STATUS_EMPTY;
                    PageItem emptyPage = new PageItem();
                    emptyPage.lines = new ArrayList<>(1);
                    curPages.add(emptyPage);
                } else {
                    loadState = STATUS_FINISH;
                }
                // Order matters. Pay info first shrinks the list, and the recommend mark then goes
                // on the last remaining page. The page count is taken before any cover, detail,
                // remove-ad or ad page is added, so those pages never count toward progress.
                applyPayInfo(curChapter.getPayInfo(), curPages);
                markRecommendPage(curChapter, curPages);
                curChapter.setPageCount(curPages.size());
            } else {
                loadState = STATUS_LOADING;
            }
        } catch (Exception e) {
            e.printStackTrace();
            curPages = null;
            loadState = STATUS_ERROR;
        }

        if (loadResult == null) {
            return null;
        }

        if (curPages == null) {
            return null;
        }

        if (curPages.size() > 0) {
            // startIndex is clamped into the list, so an offset past the end lands on the last
            // page.
            int pageIndex = loadResult.startIndex;
            if (pageIndex >= curPages.size()) {
                pageIndex = curPages.size() - 1;
            }
            if (pageIndex < 0) {
                pageIndex = 0;
            }

            // A page inserted at the front pushes the reading page one place on, so pageIndex
            // follows it. At index 0 it stays put, and the cover or detail page becomes the first
            // page shown. Example: a startIndex of 2 becomes 3 after a cover page is added. A
            // remove-ad page goes in at pageIndex itself and so becomes the page shown.
            if (verticalMode) {
                if (insertCoverPage(curChapter, curPages)) {
                    if (pageIndex > 0) {
                        pageIndex++;
                    }
                }
                if (isRefresh && !EvveZaApplication.isAdClosed) {
                    if (insertRemoveAdPage(curChapter, curPages, pageIndex)) {
                        adView.requestAdWithSize(bookShelfItem.getBookId(), curChapter.getChapterId());
                    }
                }
            } else {
                if (isRefresh && !EvveZaApplication.isAdClosed) {
                    if (insertRemoveAdPage(curChapter, curPages, pageIndex)) {
                        adView.requestAdWithSize(bookShelfItem.getBookId(), curChapter.getChapterId());
                    }
                }
                if (insertBookDetailPage(curChapter, curPages)) {
                    if (pageIndex > 0) {
                        pageIndex++;
                    }
                    bookDetailView.loadDetail();
                }
            }

            // loadPrevChapter passes offset -1 when it enters a chapter from its end. No ad pages
            // are added here then; flipToNext or the adView2 refresh adds them later.
            if (offset != -1) {
                PageListResult pageListResult = fillScreenAdToPageList(curChapter, curPages, pageIndex, pageNumAcc, readChapterCount);
                if (pageListResult != null) {
                    curPages.clear();
                    curPages = pageListResult.pages;
                    pageNumAcc = pageListResult.pageNumAcc;
                    curChapter.setAdFilled(true);
                }
            }

            return curPages.get(pageIndex);
        }
        return null;
    }

    /**
     * Any of the checks below stops the insertion with false. A guide step below 4 also sets
     * screenAdGuideDone, which blocks every later call in this loader. Past the checks, the page
     * takes the offset of the page at pos and goes in before it, all pages are renumbered, and
     * screenAdInserted limits this to one page per loader.
     */
    private boolean insertRemoveAdPage(final ReaderChapter chapterContent, final List<PageItem> pageList, int pos) {
        if ("com.evveza.adreader".equals(R.class.getPackage().getName())) {
            return false;
        }
        if (EvveZaApplication.getInstance().guideStep < 4) {
            screenAdGuideDone = true;
            return false;
        }
        if (screenAdGuideDone) {
            return false;
        }

        if (screenAdInserted) {
            return false;
        }
        if (chapterContent.isVipChapter()) {
            return false;
        }
        if (!NetworkUtils.isConnected()) {
            return false;
        }
        if (isAdRemoved()) {
            return false;
        }

        if (pageList == null || pageList.size() == 0) {
            return false;
        }

        if (pageList.get(pos).type == TYPE_REMOVE_AD) {
            return false;
        }

        PageItem page = new PageItem();
        page.type = TYPE_REMOVE_AD;
        page.offset = pageList.get(pos).offset;
        pageList.add(pos, page);
        for (int i = 0; i < pageList.size(); i++) {
            pageList.get(i).index = i;
        }
        screenAdInserted = true;
        return true;
    }

    /**
     * Puts a cover page in front of a chapter with no previous chapter id above 0. A list that
     * already starts with a cover is left as it is, so the cover is not added twice.
     */
    private boolean insertCoverPage(final ReaderChapter chapterContent, final List<PageItem> pageList) {
        if (hasPrevChapter(chapterContent)) {
            return false;
        }

        if (pageList == null || pageList.size() == 0) {
            return false;
        }

        if (pageList.get(0).type == TYPE_COVER) {
            return false;
        }

        PageItem page = new PageItem();
        page.type = TYPE_COVER;
        page.offset = pageList.get(0).offset;
        pageList.add(0, page);
        for (int i = 0; i < pageList.size(); i++) {
            pageList.get(i).index = i;
        }

        return true;
    }

    /**
     * Follows the same rule as insertCoverPage for the book detail page, and also skips it when
     * hideDetail is set.
     */
    private boolean insertBookDetailPage(final ReaderChapter chapterContent, final List<PageItem> pageList) {
        if (hideDetail || hasPrevChapter(chapterContent)) {
            return false;
        }

        if (pageList == null || pageList.size() == 0) {
            return false;
        }

        if (pageList.get(0).type == TYPE_BOOK_DETAIL) {
            return false;
        }

        PageItem page = new PageItem();
        page.type = TYPE_BOOK_DETAIL;
        page.offset = pageList.get(0).offset;
        pageList.add(0, page);
        for (int i = 0; i < pageList.size(); i++) {
            pageList.get(i).index = i;
        }

        return true;
    }

    /**
     * Null for an empty list; throws if curPages is null.
     */
    private PageItem getCurChapterLastPage() {
        int index = curPages.size() - 1;
        if (index >= 0) {
            return curPages.get(index);
        } else {
            return null;
        }
    }

    private boolean hasPrevChapter(ReaderChapter chapterContent) {
        return chapterContent != null && chapterContent.getPrevChapterId() > 0;
    }

    /**
     * Can consult the activity's chapter list through getNextChapterIdForChapter; a next id of 0
     * means there is none.
     */
    private boolean hasNextChapter() {
        return getNextChapterIdForChapter(curChapter) > 0;
    }

    /**
     * Moves the window one chapter forward with the pages already held, without loading.
     * cancelFlip uses it to undo a cancelled backward crossing. The swap with savedChapterIndex
     * restores the shelf item's chapter index from before that crossing, and page 0 becomes
     * current. nextPages must be non-null here, because getPage reads it.
     */
    private void switchToNextChapter() {
        int chapterIndexSaved = savedChapterIndex;
        savedChapterIndex = bookShelfItem.getChapterIndex();
        bookShelfItem.setChapterIndex(chapterIndexSaved);

        prevPages = curPages;
        curPages = nextPages;
        nextPages = null;

        prevChapter = curChapter;
        curChapter = nextChapter;
        nextChapter = null;

        curPage = getPage(0);
        lastPage = null;
    }

    /**
     * The mirror of switchToNextChapter: moves back one chapter with the held prevPages and shows
     * that chapter's last page. cancelFlip uses it to undo a cancelled forward crossing.
     */
    private void switchToPrevChapter() {
        int chapterIndexSaved = savedChapterIndex;
        savedChapterIndex = bookShelfItem.getChapterIndex();
        bookShelfItem.setChapterIndex(chapterIndexSaved);

        nextPages = curPages;
        curPages = prevPages;
        prevPages = null;

        nextChapter = curChapter;
        curChapter = prevChapter;
        prevChapter = null;

        curPage = getCurChapterLastPage();
        lastPage = null;
    }

    /**
     * 排版参数变化后重新分页
     */
    private void repaginate() {
        // Runs after a layout change. Neighbour chapters are paginated again from offset 0 and
        // lose their ad-filled flag, so ads are inserted afresh. The current chapter is reloaded
        // at the text offset of the current page, so curPage must not be null here.
        if (prevChapter != null) {
            prevPages = txtEngine.paginate(prevChapter, 0).pages;
            prevChapter.setAdFilled(false);
            applyPayInfo(prevChapter.getPayInfo(), prevPages);
            if (prevPages != null) {
                prevChapter.setPageCount(prevPages.size());
            }
        }
        if (nextChapter != null) {
            nextPages = txtEngine.paginate(nextChapter, 0).pages;
            nextChapter.setAdFilled(false);
            applyPayInfo(nextChapter.getPayInfo(), nextPages);
            if (nextPages != null) {
                nextChapter.setPageCount(nextPages.size());
            }
        }

        pageNumAcc = 0;
        flipCount = 0;
        prevFlipCount = 0;
        if (pageView != null) {
            pageView.clearBitmapCache();
        }
        if (curChapter != null) {
            curChapter.setAdFilled(false);
            curPage = loadCurChapter(false, curChapter.getChapterId(), curPage.offset, curChapter.getPayInfo());
        }
    }

    /**
     * Turns the chapter's last page into a recommend page and sets its flags from the free space
     * below its text. That space is the scroll content height minus the page's used height. Flag 1
     * means the 105 dp recommend block fits, and flag 2 means the 50 dp back block fits. Outside
     * scroll mode, flag 2 is set in every case. Example: 200 dp free in scroll mode sets flag 1,
     * leaves 95 dp, and so also sets flag 2, giving 3.
     */
    private void markRecommendPage(ReaderChapter curChapter, List<PageItem> curPages) {
        if (txtEngine == null) {
            return;
        }
        if (curChapter == null) {
            return;
        }
        if (curPages == null || curPages.size() <= 1) {
            return;
        }
        try {
            PageItem lastPageItem = curPages.get(curPages.size() - 1);
            int recomPageHeight = (int) DisplayUtils.dpToPx(context, 105.0f);
            int backPageHeight = (int) DisplayUtils.dpToPx(context, 50.0f);
            int pageHeight = txtEngine.getScrollContentHeight() - lastPageItem.usedHeight;
            lastPageItem.type = TYPE_RECOMMEND;
            lastPageItem.flags = 0;
            int recommendBlockCount =
                    recomView.getRecommendCount(curChapter.getBookId(), curChapter.getChapterId(), curChapter.isVipChapter(), chapterAdsCfg, isAdRemoved());
            // recomView may offer blocks for this chapter while the block does not fit. In that
            // case a single block is handed back through changeRecommendCount(chapterId, 1). When
            // no blocks are offered but getUnRecommendCount is above 0 and the block fits, the
            // chapter is marked through setChapterRecommended and the count is lowered with
            // changeRecommendCount(chapterId, -1).
            if (recommendBlockCount > 0) {
                if (pageHeight >= recomPageHeight) {
                    lastPageItem.flags = 1;
                    pageHeight -= recomPageHeight;
                } else {
                    if (recommendBlockCount == 1) {
                        recomView.changeRecommendCount(curChapter.getChapterId(), 1);
                    }
                }
            } else {
                int unRecommendCount = recomView.getUnRecommendCount();
                if (unRecommendCount > 0) {
                    if (pageHeight >= recomPageHeight) {
                        lastPageItem.flags = 1;
                        pageHeight -= recomPageHeight;
                        recomView.setChapterRecommended(curChapter.getChapterId());
                        recomView.changeRecommendCount(curChapter.getChapterId(), -1);
                    }
                }
            }

            if (flipMode != FLIP_MODE_SCROLL) {
                lastPageItem.flags |= 2;
            } else {
                if (pageHeight >= backPageHeight) {
                    lastPageItem.flags |= 2;
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * With pay info, the entry at index 1 is removed when there is one, and the first page becomes
     * TYPE_PAYING.
     */
    private void applyPayInfo(final DLChapterPayInfo payInfo, final List<PageItem> pageList) {
        if (payInfo == null) {
            return;
        }
        if (pageList == null) {
            return;
        }
        if (pageList.size() <= 0) {
            return;
        }
        if (pageList.size() > 1) {
            pageList.remove(1);
        }
        PageItem page = pageList.get(0);
        page.type = TYPE_PAYING;
    }

    /**
     * chapterOffset is the count of distinct chapters read. Example with firstShowPage 2 and
     * adInterval 3: count 2 shows an ad only while promptTimes is 0 or less. Counts 5 and 8 show
     * one. Count 4 does not, because 2 % 3 is not 0. When adMaxTimes is positive and the shows
     * counted today have reached it, nothing is shown.
     */
    private boolean shouldShowFullScreenAd(int chapterOffset) {
        AdShowTimes adShowTimes = bv.getAdShowTimes(context, 28);
        int timesOfDay = adShowTimes.getTimes();
        int promptTimes = adShowTimes.getPromptTimes();
        int adMax = adMaxTimes;
        boolean show = false;

        if (adMax > 0 && timesOfDay >= adMax) {
            return false;
        }

        if ((chapterOffset > 0 && chapterOffset == firstShowPage && promptTimes <= 0)) {
            show = true;
        } else if ((chapterOffset > firstShowPage) && (chapterOffset - firstShowPage > 0) && (adInterval > 0) && ((chapterOffset - firstShowPage) % adInterval == 0)) {
            show = true;
        } else {
            show = false;
        }
        return show;
    }

    /**
     * Pairs a page with the chapter it belongs to. Neighbour pages may come from prevChapter or
     * nextChapter, and drawPage reads that chapter's page count.
     */
    static class ChapterRef {
        PageItem page;
        ReaderChapter chapter;

        ChapterRef(PageItem pageItem, ReaderChapter chapterContent) {
            page = pageItem;
            chapter = chapterContent;
        }
    }

    /**
     * Every field is null or 0 when the load failed.
     */
    static class ChapterLoadResult {
        ReaderChapter chapter;
        List<PageItem> pages;
        int startIndex;

        ChapterLoadResult(ReaderChapter chapterContent, List<PageItem> pageList, int offset) {
            chapter = chapterContent;
            pages = pageList;
            startIndex = offset;
        }
    }

    /**
     * Holds the rebuilt page list and the updated running count, which callers store back into
     * pageNumAcc.
     */
    static class PageListResult {
        List<PageItem> pages;
        int pageNumAcc;

        PageListResult(List<PageItem> pageList, int count) {
            pages = pageList;
            pageNumAcc = count;
        }
    }

    /**
     * success is true when the current chapter ended up with a page list. chapterIndex is the
     * chapter that was asked for, and reportChapterRead receives it.
     */
    static class LoadResult {
        boolean success;
        int chapterIndex;

        LoadResult(boolean flag, int chapterIndex) {
            success = flag;
            this.chapterIndex = chapterIndex;
        }
    }

    /**
     * Full-screen ad schedule set by the onAdConfig callback: the first chapter count, the spacing
     * in chapters and the cap on shows. Each is 0 until a config with data arrives.
     */
    private int firstShowPage = 0;
    private int adInterval = 0;
    private int adMaxTimes = 0;
    /**
     * Together with lastAdTime, tells canFlip how long the reader must stay on an ad page.
     */
    private AdContent lastAdContent;
    /**
     * 翻页动画
     */
    private int flipMode;
    /**
     * In vertical mode a chapter gets a cover page instead of a detail page, and reads are
     * reported with stats mode 2.
     */
    public boolean verticalMode;
    /**
     * 动画时间
     */
    private int flipDuration = 600;
    /**
     * Raised once per drawPages call. drawPages tags holders with it through setSeq and markDrawn,
     * and passes it to needsDraw.
     */
    private AtomicInteger bitmapSeq = new AtomicInteger(0);
    /**
     * Lets only one neighbour pre-draw thread work at a time.
     */
    private final Object bitmapLock = new Object();
    /**
     * Time in milliseconds until which fillScreenAdToPageList inserts no ad pages; pauseScreenAd
     * sets it.
     */
    private long adPauseUntil = 0L;
    /**
     * Read and cleared in onFlipFinished when the reader leaves the book detail page, so its event
     * is sent once.
     */
    public String pendingStatKey;
    /**
     * Net flips since the last ad page: +1 forward, -1 back, and 0 on landing on an ad page.
     * prevFlipCount keeps the value from before the latest flip, so cancelFlip can restore it.
     * onFlipFinished compares flipCount with its threshold.
     */
    private int flipCount;
    private int prevFlipCount;
    protected int reloadReason;
    /**
     * Holds 2 while the page follows listen progress, which syncListenProgress sets. It becomes 1
     * when any user navigation or a finished sync ends that, and 0 after reset. drawPageContent
     * receives it with syncOffset and syncLineOffset.
     */
    private int scrollSyncState;
    private int syncOffset;
    private int syncLineOffset;
    private LoadingDialog loadingDialog;
    private ChapterAdsCfg chapterAdsCfg;
    /**
     * Passed to every ReaderChapter.load. initData and resetChapterCountRecorder create it again
     * for the book.
     */
    private gv chapterCountRecorder;
    /**
     * Distinct chapters counted by countChapterRead. It is passed as chapterOffset to
     * fillScreenAdToPageList and from there to shouldShowFullScreenAd.
     */
    private int readChapterCount;

    /**
     * When set, reloadPayingChapter reopens the chapter with offset -1 instead of 0.
     */
    protected boolean fromEnd;
    /**
     * screenAdInserted limits the remove-ad page to one per loader. screenAdGuideDone blocks the
     * page as well once it is set.
     */
    private boolean screenAdInserted;
    private boolean screenAdGuideDone;
    /**
     * Set by cancelFlip and cleared by flipToNext and flipToPrev once canFlip passes. While it is
     * set, onFlipFinished only shows the restored page's overlay again.
     */
    private boolean pendingRestore = false;
    /**
     * Set by the first flip attempt that passes canFlip; from then on, onFlipFinished starts the
     * ad banner.
     */
    private boolean userFlipped = false;
    /**
     * Set by pauseScreenAd(0). onFlipFinished then removes the ad page the reader just left and
     * clears the flag.
     */
    boolean removeAdOnLeave;


    /**
     * Synchronized like loadChapter and drawPage, so the ad teardown waits for a load or draw in
     * progress.
     */
    public synchronized void stopAds() {
        if (adView2 != null) {
            adView2.onDestroy();
        }
        if (recomView != null) {
            recomView.clearAds();
        }
    }

    /**
     * savedChapterIndex starts equal to the shelf item's chapter, so cancelFlip sees no crossing
     * before the first chapter switch.
     */
    private void initData() {
        savedChapterIndex = bookShelfItem.getChapterIndex();
        superUnlockCfg = bv.getSuperUnlockCfg();
        chapterCountRecorder = new gv(bookShelfItem.getBookId());
    }

    /**
     * Calls bv.addReadRecord only once for each chapter index while that index stays in the
     * 100-entry cache.
     */
    void countTipChapter(int chapterIndex) {
        if (!tipChapterSet.containsKey(chapterIndex)) {
            tipChapterSet.put(chapterIndex, true);
            bv.addReadRecord(context, 0, 1);
        }
    }

    /**
     * 去掉各章节中插入的广告页
     */
    private void removeAdPages() {
        // Resets the ad counters and hides the screen ad root. It rebuilds all three page lists
        // without ad, remove-ad and full-screen pages when the current page is a remove-ad page or
        // any chapter had ads filled. The current page is found again by text offset, preferring a
        // page of its own type. An ad page carries the offset of the page after it, so a reader on
        // an ad at offset 500 lands on the text page at 500.
        pageNumAcc = 0;
        flipCount = 0;
        prevFlipCount = 0;

        if (adView2 != null) {
            adView2.hideRoot();
        }

        boolean curAdFilled = curChapter != null && curChapter.isAdFilled();
        boolean prevAdFilled = prevChapter != null && prevChapter.isAdFilled();
        boolean nextAdFilled = nextChapter != null && nextChapter.isAdFilled();

        if ((curPage != null && curPage.type == TYPE_REMOVE_AD)
                || curAdFilled || prevAdFilled || nextAdFilled) {

            if (curPages != null) {
                List<PageItem> newCurPages = new ArrayList<>();
                PageItem sameTypePage = null;
                PageItem otherTypePage = null;
                int newIndex = 0;
                for (int i = 0; i < curPages.size(); i++) {
                    PageItem page = curPages.get(i);
                    if (page.type == TYPE_AD || page.type == TYPE_REMOVE_AD || page.type == TYPE_FULL_SCREEN_AD) {
                    } else {
                        page.index = newIndex;
                        newCurPages.add(page);
                        newIndex++;
                        if (page.offset == curPage.offset) {
                            if (page.type == curPage.type) {
                                sameTypePage = page;
                            } else {
                                otherTypePage = page;
                            }
                        }
                    }
                }
                if (sameTypePage != null) {
                    curPage = sameTypePage;
                } else {
                    curPage = otherTypePage;
                }
                curPages.clear();
                curPages = newCurPages;
                curChapter.setAdFilled(false);
            }

            if (prevPages != null) {
                List<PageItem> newPrevPages = new ArrayList<>();
                int newIndex = 0;
                for (int i = 0; i < prevPages.size(); i++) {
                    PageItem page = prevPages.get(i);
                    if (page.type == TYPE_AD || page.type == TYPE_REMOVE_AD || page.type == TYPE_FULL_SCREEN_AD) {
                    } else {
                        page.index = newIndex;
                        newPrevPages.add(page);
                        newIndex++;
                    }
                }
                prevPages.clear();
                prevPages = newPrevPages;
                prevChapter.setAdFilled(false);
            }

            if (nextPages != null) {
                List<PageItem> newNextPages = new ArrayList<>();
                int newIndex = 0;
                for (int i = 0; i < nextPages.size(); i++) {
                    PageItem page = nextPages.get(i);
                    if (page.type == TYPE_AD || page.type == TYPE_REMOVE_AD || page.type == TYPE_FULL_SCREEN_AD) {
                    } else {
                        page.index = newIndex;
                        newNextPages.add(page);
                        newIndex++;
                    }
                }
                nextPages.clear();
                nextPages = newNextPages;
                nextChapter.setAdFilled(false);
            }
        }
    }

    /**
     * firstLoaded guards the one-time adView2.loadAd. payingChapterId is the chapter of the last
     * paying page drawn, and reloadPayingChapter opens it.
     */
    protected boolean firstLoaded;
    private boolean forceAdShow;
    protected boolean pendingRefresh;
    protected int payingChapterId;
    private BookmarkEngine bookmarkEngine;
    private int lastLoadedChapterId;
    private int prevLoadedChapterId;
    /**
     * Set from both ad views' callbacks. canFlip compares it, in milliseconds, with
     * System.currentTimeMillis.
     */
    private long lastAdTime;
    /**
     * Holds at most 100 entries, so a chapter pushed out of the cache counts again when it is
     * revisited.
     */
    private LruCache<Integer, Boolean> readChapterSet = new LruCache<>(100);
    private LruCache<Integer, Boolean> tipChapterSet = new LruCache<>(100);

    /**
     * Static, and stored through bv.saveSuperUnlockCfg. Only chapters loaded after the call
     * receive the new value.
     */
    public static void setSuperUnlockCfg(SuperUnlockCfg superUnlockCfg2) {
        superUnlockCfg = superUnlockCfg2;
        bv.saveSuperUnlockCfg(superUnlockCfg2);
        ReaderUtils.log(TAG, "setSuperUnlockCfg: " + AppUtils.toJson(superUnlockCfg2));
    }

    public void refreshAds() {
    }

    void onChapterEnd() {
    }

    public void setWblAdCfg(WblAdCfg wblAdCfg) {
    }

    /**
     * Called for the page now shown. Ad pages refresh, remove-ad pages report their exposure
     * through adView, and full-screen pages start showing. Inside the reading activity it may also
     * show the cloud progress dialog, count the chapter for read tips and send the new-user
     * turn-page report.
     */
    void onPageShown() {
        if (curPage != null) {
            if (curPage.type == TYPE_AD) {
                adView2.refreshAd();
            } else if (curPage.type == TYPE_REMOVE_AD) {
                adView.reportBaiduExposure();
            } else if (curPage.type == TYPE_FULL_SCREEN_AD) {
                fullScreenAdView.startShow();
            }
        }
        if (context instanceof ReadActivity) {
            ReadActivity readActivity = (ReadActivity) context;
            CloudyProgressDialog cloudyProgressDlg = readActivity.getCloudyProgressDlg();
            if (cloudyProgressDlg != null) {
                if (DelayedTaskUtil.getInstance().canShowDialog(cloudyProgressDlg, readActivity)) {
                    // Posted on a Handler of the calling thread's looper, so the dialog appears
                    // 600 ms later. At that point any tip on the cover or detail view is hidden.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cloudyProgressDlg.show();

                            cloudyProgressDlg.show();
                            if (coverView != null && coverView.isShowing()) {
                                coverView.hideTip();
                            }
                            if (bookDetailView != null && bookDetailView.isShowing()) {
                                bookDetailView.hideTip();
                            }
                        }
                    }, 600L);

                }
            }

            // Applies to chapters whose index minus bookId is above 1. The chapter is counted
            // once, and the read tip shows only on text, paying or recommend pages while neither
            // the cover nor the detail view is visible.
            int offset = bookShelfItem.getChapterIndex() - bookShelfItem.getBookId();
            if (offset > 1) {
                countTipChapter(bookShelfItem.getChapterIndex());
                if (curPage != null) {
                    if (curPage.type != TYPE_AD &&
                            curPage.type != TYPE_REMOVE_AD &&
                            curPage.type != TYPE_FULL_SCREEN_AD && curPage.type != TYPE_COVER &&
                            coverView.getVisibility() != View.VISIBLE &&
                            curPage.type != TYPE_BOOK_DETAIL &&
                            bookDetailView.getVisibility() != View.VISIBLE) {
                        DelayedTaskUtil.getInstance().showReadTip((Activity) context);
                    }
                }
            }

            // Applies to a new user with a positive threshold, which is compared with
            // bv.getRecordPageNum() + 1. Once that is reached, the turn-page report is sent and
            // bv.updateActivePagingData(true, 0) is called. isNewUser is cleared, so this happens
            // once. Below the threshold, updateActivePagingData(false, 1) is called. Example: a
            // threshold of 10 and a record of 9 trigger the report.
            int reportNewUserReadThreshold = readActivity.getNewUserReportNum();
            if (EvveZaApplication.getInstance().isNewUser && reportNewUserReadThreshold > 0) {
                int newUserChapterCount = bv.getRecordPageNum() + 1;
                if (newUserChapterCount >= reportNewUserReadThreshold) {
                    BiReporter.reportTurnPage(context, bookShelfItem.getBookId(), bookShelfItem.getBookName(), new ApiListener() {
                        @Override
                        public void onResponse(ApiResponse response) {
                        }

                        @Override
                        public void onFailure(int statusCode, String msg) {
                        }
                    });
                    bv.updateActivePagingData(true, 0);
                    EvveZaApplication.getInstance().isNewUser = false;
                } else {
                    bv.updateActivePagingData(false, 1);
                }
            }
        }
    }

    /**
     * 翻页被取消时恢复到翻页前的页面
     */
    void cancelFlip() {
        // Restores the state from before a flip the user abandoned, using lastPage and
        // savedChapterIndex. On page 0 with the shelf index above the saved one, a forward chapter
        // crossing is undone by moving back a chapter. On the last page with the index below it, a
        // backward crossing is undone by moving forward. In every other case curPage returns to
        // lastPage. Held neighbour pages are used first and a load second. If the backward load
        // also fails, curPage becomes a new empty PageItem.
        pendingRestore = true;
        flipCount = prevFlipCount;
        if (curPage.index == 0 && bookShelfItem.getChapterIndex() > savedChapterIndex) {
            if (prevPages != null) {
                switchToPrevChapter();
            } else if (loadPrevChapter(false, true).success) {
                curPage = getCurChapterLastPage();
            } else {
                curPage = new PageItem();
            }
        } else if (curPages != null && (curPage.index != curPages.size() - 1 || bookShelfItem.getChapterIndex() >= savedChapterIndex)) {
            curPage = lastPage;
        } else if (nextPages != null) {
            switchToNextChapter();
        } else if (loadNextChapter(false).success) {
            curPage = curPages.get(0);
        }
    }

    /**
     * Moves curPage forward and starts the flip animation; true means a flip started. A loaded
     * chapter flips within itself first. Otherwise it goes into the next chapter through
     * loadNextChapter, which needs that chapter cached and allowed by isCanFlipChapter. On the
     * book's final page it opens recommendations through goRecommend instead, ignoring fast
     * repeated clicks.
     */
    boolean flipToNext() {
        if (!canFlip()) {
            return false;
        }
        pendingRestore = false;
        if (scrollSyncState == 2) {
            scrollSyncState = 1;
        }
        // The last chapter keeps no next window.
        if (curChapter.isLastChapter()) {
            nextChapter = null;
            nextPages = null;
        }
        if (curPage.type == TYPE_FULL_SCREEN_AD) {
            fullScreenAdView.stopShow();
        }
        userFlipped = true;
        if (isLastPage()) {
            if (!ReaderUtils.isFastClick()) {
                viewCallback.goRecommend();
            }
            return false;
        } else {
            if (isFirstPage()) {
                viewCallback.refreshChapterCount();
            }

            // Ad pages go into the chapter lazily on the first forward flip, counted from the
            // current page, so they appear only ahead of the reader.
            if (!curChapter.isAdFilled()) {
                PageListResult pageListResult = fillScreenAdToPageList(curChapter, curPages, curPage.index, pageNumAcc, readChapterCount);
                if (pageListResult != null) {
                    curPages.clear();
                    curPages = pageListResult.pages;
                    pageNumAcc = pageListResult.pageNumAcc;
                    curChapter.setAdFilled(true);
                }
            }

            if (loadState == STATUS_FINISH) {
                PageItem nextPage = getNextPageInChapter();
                if (nextPage != null) {
                    // An ad page is shown only when adView2.isAdVisibleNow() is true and it was not skipped
                    // before. Otherwise it is marked skipped and the page after it is used. The
                    // flag stays on while this page list lives, so a passed-over ad is not shown
                    // later.
                    if (nextPage.type == TYPE_AD) {
                        if (adView2.isAdVisibleNow() && !nextPage.adSkipped) {

                        } else {
                            nextPage.adSkipped = true;
                            nextPage = getPageOrNull(nextPage.index + 1);
                        }
                    }
                    if (nextPage != null) {
                        lastPage = curPage;
                        curPage = nextPage;
                        pageView.startFlipAnim();
                        // flipCount counts toward the next ad. Landing on an ad page resets it to
                        // 0 and tells adView2 that the page status is done.
                        prevFlipCount = flipCount;
                        if (curPage.type == TYPE_AD) {
                            flipCount = 0;
                            adView2.setPageStatusDone();
                        } else {
                            flipCount = flipCount + 1;
                        }
                        return true;
                    }
                }
            }
            if (!hasNextChapter()) {
                return false;
            } else if (!viewCallback.isCanFlipChapter(bookShelfItem.getBookId(), getNextChapterIdForChapter(curChapter))) {
                Toast.makeText(context, "只有会员才可以离线看书", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                lastPage = curPage;
                countChapterRead(getNextChapterIdForChapter(curChapter));
                LoadResult loadResult = loadNextChapter(false);
                if (loadResult.success) {
                    curPage = curPages.get(0);
                    // The new chapter may open on a non-text page of the same type as the page
                    // just left, such as two paying pages in a row. Then the chapter is reopened
                    // through openChapter without the animation, and false is returned.
                    if (curPage.type != TYPE_TEXT && curPage.type == lastPage.type) {
                        openChapter(curChapter.getChapterId(), 0, 0, curChapter.getPayInfo(), false);
                        return false;
                    }

                    // The ad rule is the same as within a chapter, but a skipped ad is replaced
                    // with the page after it in the new chapter. reportChapterRead then records
                    // the chapter under the index that loadNextChapter used.
                    if (curPage.type == TYPE_AD) {
                        if (adView2.isAdVisibleNow() && !curPage.adSkipped) {

                        } else {
                            curPage.adSkipped = true;
                            curPage = getNextPageInChapter();
                        }
                    }
                    pageView.startFlipAnim();
                    reportChapterRead(loadResult.chapterIndex);
                    prevFlipCount = flipCount;
                    if (curPage.type == TYPE_AD) {
                        flipCount = 0;
                        adView2.setPageStatusDone();
                    } else {
                        flipCount = flipCount + 1;
                    }
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * The stats call gets the length of curChapter's content whatever index is passed, with mode 2
     * in vertical mode and 1 otherwise.
     */
    void reportChapterRead(int chapterIndex) {
        String readHistKey = bookShelfItem.getBookId() + ":" + chapterIndex;
        if (!reportedChapters.containsKey(readHistKey)) {
            reportedChapters.put(readHistKey, true);
            int readStatsMode = verticalMode ? 2 : 1;
            AdStatsReporter.reportRead(context, bookShelfItem.getBookId(), bookShelfItem.getBookName(), chapterIndex, false, curChapter.getContent().length(), readStatsMode);
        }
    }

    /**
     * Loads the chapter after the current one on a worker thread, so that loadNextChapter can take
     * the held pages instead of loading. Without pay info it does so only for a cached next
     * chapter. With pay info it loads the chapter named there. Nothing is loaded while nextPages
     * is already set.
     */
    protected void preloadNextChapter(DLChapterPayInfo payInfo) {
        int chapterIndex;
        if (payInfo == null) {
            if (curChapter == null) {
                return;
            }
            chapterIndex = getNextChapterIdForChapter(curChapter);
            if (!hasNextChapter()) {
                return;
            } else if (!isChapterCached(chapterIndex)) {
                return;
            }
        } else {
            chapterIndex = payInfo.getChapterId();
        }
        if (nextPages != null) {
            return;
        }

        final int nextChapterId = chapterIndex;
        final ReaderChapter fromChapter = curChapter;
        // Loads on a worker thread. loadChapter is synchronized on the loader, so it waits for any
        // drawPage or release in progress. Looper.prepare gives the thread a message queue, so
        // code there that creates a Handler does not throw. A result that arrives after the reader
        // left the chapter it was loaded for is dropped.
        new Thread(() -> {
            Looper.prepare();

            ChapterLoadResult loadResult = loadChapter(nextChapterId, 0, payInfo, false);
            if (loadResult.chapter != null) {
                // When the loaded chapter knows no following chapter, ChapterApi.downloadChapter
                // is called for it. It is then loaded again into a new ReaderChapter, which
                // replaces the chapter in the result if that load succeeds.
                int followingChapterId = getNextChapterIdForChapter(loadResult.chapter);
                if (followingChapterId == 0) {
                    ChapterApi.instance().downloadChapter(context, bookShelfItem.getBookId(), "", nextChapterId, true, true);
                    ReaderChapter tempNextChapter = new ReaderChapter();
                    if (tempNextChapter.load(context, bookShelfItem.getBookId(), nextChapterId, payInfo, superUnlockCfg, chapterCountRecorder)) {
                        loadResult.chapter = tempNextChapter;
                    }
                }
            }

            ((Activity) context).runOnUiThread(() -> {
                if (curChapter != fromChapter) {
                    return;
                }
                // Pay info, the recommend mark and the page count are applied on the UI thread. Ad
                // pages come later, from getNextPageRef or loadNextChapter.
                nextPages = loadResult.pages;
                nextChapter = loadResult.chapter;
                if (nextPages != null) {
                    applyPayInfo(nextChapter.getPayInfo(), nextPages);
                    markRecommendPage(nextChapter, nextPages);
                    nextChapter.setPageCount(nextPages.size());
                } else {
                    if (nextChapter != null) {
                        nextChapter.setPageCount(0);
                    }
                }
            });
        }).start();
    }

    /**
     * 绘制当前页，并在后台预绘制前后两页
     */
    void drawPages(BitmapHolder holder) {
        // Each call takes a new sequence number and the ring position of the page on screen. The
        // ring positions one lower and one higher hold the previous and next pages.
        int curSeq = nextBitmapSeq();
        int curBitmapIndex = pageView.getBitmapRingCursor();

        boolean curPageWithAdPass = false;
        PageItem curPageCopy = curPage;
        // With no current page, an empty text page becomes current and is drawn as it is, and no
        // neighbours are pre-drawn.
        if (curPageCopy == null) {
            curPage = new PageItem();
            curPage.type = TYPE_TEXT;
            holder.setSeq(curSeq);
            drawPage(new ChapterRef(curPage, curChapter), holder, true, false, false);
            return;
        }

        // A recommend page is drawn in its ad-free form when isAdRemoved is true.
        if (curPage.type == TYPE_RECOMMEND) {
            curPageWithAdPass = isAdRemoved();
        }

        // The overlay for the page type is shown. Outside scroll mode the bitmap container is
        // hidden and the overlay's translation from a drag is reset. An ad page uses pageContainer
        // itself, and a remove-ad page uses adContainer.
        if (curPage.type == TYPE_PAYING) {
            payingView.setVisibility(View.VISIBLE);
            if (flipMode != FLIP_MODE_SCROLL) {
                pageContainer.setVisibility(View.GONE);
                payingView.setTranslationX(0);
                payingView.setTranslationY(0);
            }
            payingChapterId = curChapter.getChapterId();
        } else if (curPage.type == TYPE_COVER) {
            coverView.setVisibility(View.VISIBLE);
            if (flipMode != FLIP_MODE_SCROLL) {
                pageContainer.setVisibility(View.GONE);
                coverView.setTranslationX(0);
                coverView.setTranslationY(0);
            }
        } else if (curPage.type == TYPE_BOOK_DETAIL) {
            bookDetailView.setVisibility(View.VISIBLE);
            if (flipMode != FLIP_MODE_SCROLL) {
                pageContainer.setVisibility(View.GONE);
                bookDetailView.setTranslationX(0);
                bookDetailView.setTranslationY(0);
            }
        } else if (curPage.type == TYPE_RECOMMEND) {
            recomView.setVisibility(View.VISIBLE);
            if (flipMode != FLIP_MODE_SCROLL) {
                pageContainer.setVisibility(View.GONE);
                recomView.setTranslationX(0);
                recomView.setTranslationY(0);
            }
        } else if (curPage.type == TYPE_AD) {
            pageContainer.setVisibility(View.VISIBLE);
            if (flipMode != FLIP_MODE_SCROLL) {
                recomView.setVisibility(View.GONE);
                pageContainer.setTranslationX(0);
                pageContainer.setTranslationY(0);
            }
        } else if (curPage.type == TYPE_REMOVE_AD) {
            adContainer.setVisibility(View.VISIBLE);
            if (flipMode != FLIP_MODE_SCROLL) {
                recomView.setVisibility(View.GONE);
                adContainer.setTranslationX(0);
                adContainer.setTranslationY(0);
            }
        } else if (curPage.type == TYPE_FULL_SCREEN_AD) {
            fullScreenAdView.setVisibility(View.VISIBLE);
            if (flipMode != FLIP_MODE_SCROLL) {
                pageContainer.setVisibility(View.GONE);
                fullScreenAdView.setTranslationX(0);
                fullScreenAdView.setTranslationY(0);
            }
        }

        // Scroll mode draws only the current page, with scrollDraw set, and pre-draws no
        // neighbours.
        if (flipMode == FLIP_MODE_SCROLL) {
            holder.setSeq(curSeq);
            drawPage(new ChapterRef(curPage, curChapter), holder, true, curPageWithAdPass, true);
        } else {
            // The holder at the cursor is redrawn only when it holds another page type. When the
            // type already matches, a recommend page still gets its view background and content
            // from the held bitmap.
            if (curBitmapIndex == holder.getRingIndex()) {
                if (curPage.type == TYPE_RECOMMEND) {
                    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), holder.getBitmap());
                    recomView.findViewById(R.id.iv_recommend_bg).setBackground(drawable);
                    recomView.showRecommend(curChapter.getBookId(),
                            curChapter.getChapterId(), curPage.usedHeight, curPage.flags,
                            curPageWithAdPass, isVipChapter(), chapterAdsCfg, flipMode, true);
                }

                if (holder.getType() != curPage.type) {
                    holder.setSeq(curSeq);
                    drawPage(new ChapterRef(curPage, curChapter), holder, true, curPageWithAdPass, false);
                    holder.markDrawn(curBitmapIndex, curSeq);
                }
            } else {
                holder.setSeq(curSeq);
                drawPage(new ChapterRef(curPage, curChapter), holder, true, curPageWithAdPass, false);
                holder.markDrawn(curBitmapIndex, curSeq);
            }

            // The neighbour holders get their sequence raised to at least curSeq. needsDraw(index,
            // curSeq) then decides whether either must be drawn for this call.
            int previousBitmapIndex = curBitmapIndex - 1;
            int nextBitmapIndex = curBitmapIndex + 1;
            BitmapHolder previousHolder = pageView.getBitmapHolder(previousBitmapIndex);
            BitmapHolder nextHolder = pageView.getBitmapHolder(nextBitmapIndex);

            if (previousHolder.getSeq() < curSeq) {
                previousHolder.setSeq(curSeq);
            }
            if (nextHolder.getSeq() < curSeq) {
                nextHolder.setSeq(curSeq);
            }

            if (previousHolder.needsDraw(previousBitmapIndex, curSeq) ||
                    nextHolder.needsDraw(nextBitmapIndex, curSeq)) {
                // Both refs are taken on the UI thread before the worker starts, since
                // getNextPageRef may insert ad pages into nextPages.
                ChapterRef prevPageRef = getPrevPageRef();
                ChapterRef nextPageRef = getNextPageRef();
                // The worker draws under bitmapLock and checks needsDraw again, because another
                // call may have drawn the holder in the meantime. Paying, cover and detail pages
                // are skipped because their views show them. markDrawn runs only when drawPage
                // succeeds.
                new Thread(() -> {
                    Looper.prepare();
                    synchronized (bitmapLock) {
                        boolean pass = false;
                        if (prevPageRef.page != null &&
                                previousHolder.needsDraw(previousBitmapIndex, curSeq) &&
                                prevPageRef.page.type != TYPE_PAYING &&
                                prevPageRef.page.type != TYPE_COVER &&
                                prevPageRef.page.type != TYPE_BOOK_DETAIL) {
                            if (prevPageRef.page.type == TYPE_RECOMMEND) {
                                pass = isAdRemoved();
                            } else {
                                pass = false;
                            }
                            if (drawPage(prevPageRef, previousHolder, false, pass, false)) {
                                previousHolder.markDrawn(previousBitmapIndex, curSeq);
                            }
                        }

                        if (nextPageRef.page != null &&
                                nextHolder.needsDraw(nextBitmapIndex, curSeq) &&
                                nextPageRef.page.type != TYPE_PAYING &&
                                nextPageRef.page.type != TYPE_COVER &&
                                nextPageRef.page.type != TYPE_BOOK_DETAIL &&
                                drawPage(nextPageRef, nextHolder, false,
                                        nextPageRef.page.type == TYPE_RECOMMEND ? isAdRemoved() : false, false)) {
                            nextHolder.markDrawn(nextBitmapIndex, curSeq);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Synchronized like loadChapter and drawPage, so no load or draw is cut off halfway.
     * Afterwards pageView, the engine and the ad views are null, so methods that use them must not
     * be called after release.
     */
    public void release() {
        synchronized (this) {
            try {
                clearList(curPages);
                clearList(nextPages);
                clearList(prevPages);
                if (adView2 != null) {
                    adView2.onDestroy();
                    adView2 = null;
                }
                if (adView != null) {
                    adView.onDestroy();
                    adView = null;
                }
                if (recomView != null) {
                    recomView.release();
                }
                if (fullScreenAdView != null) {
                    fullScreenAdView.release();
                }
                if (loadingDialog != null) {
                    loadingDialog.release();
                }
                if (txtEngine != null) {
                    txtEngine.release();
                    txtEngine = null;
                }
                curChapter = null;
                prevChapter = null;
                nextChapter = null;
                curPages = null;
                nextPages = null;
                prevPages = null;
                curPage = null;
                pageView = null;
                pageContainer = null;
                rootView = null;
                coverView = null;
                if (bookDetailView != null) {
                    bookDetailView.release();
                    bookDetailView = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Remove-ad pages count as ad pages here; full-screen ad pages do not.
     */
    public boolean isAdPage() {
        PageItem page = curPage;
        if (page != null) {
            int type = page.type;
            if (type == TYPE_AD || type == TYPE_REMOVE_AD) {
                return true;
            }
        }
        return false;
    }

    public boolean isFullScreenAdPage() {
        PageItem page = curPage;
        return page != null && page.type == TYPE_FULL_SCREEN_AD;
    }

    /**
     * Touches go to adContainer on a remove-ad page and to pageContainer on any other page.
     */
    public boolean dispatchAdTouchEvent(MotionEvent event) {
        PageItem page = curPage;
        if (page != null && page.type == TYPE_REMOVE_AD) {
            ViewGroup container = this.adContainer;
            if (container != null) {
                return container.dispatchTouchEvent(event);
            }
        }
        return pageContainer.dispatchTouchEvent(event);
    }

    /**
     * Clears the window for the new book, and returns without loading while pageView is not
     * prepared. Listen progress is used when the offset type is 2 or the source is "speech". The
     * shelf item's chapter and offset are then replaced, and the offset is treated as a character
     * offset in the chapter. flipCount starts at 1.
     */
    public void openBook(BookShelfItem item, String source) {
        bookShelfItem = item;
        curPage = null;
        lastPage = null;
        prevChapter = null;
        curChapter = null;
        nextChapter = null;
        prevPages = null;
        curPages = null;
        nextPages = null;
        // The lists are already null here, so removeAdPages only resets the ad counters and hides
        // the screen ad root.
        removeAdPages();
        pageView.clearBitmapCache();
        if (!pageView.isPrepared()) {
            return;
        }
        bookmarkEngine = new BookmarkEngine(context, bookShelfItem.getBookId());
        int chapterIndex = bookShelfItem.getChapterIndex();
        int displayOffset = bookShelfItem.getDisplayOffset();
        int listenChapterIndex = bookShelfItem.getListenChapterIndex();
        int listenOffset = bookShelfItem.getListenOffset();
        int chapterOffset;
        if (bookShelfItem.getOffsetType() != 2 && !"speech".equals(source)) {
            chapterOffset = 0;
        } else {
            // 从听书进度打开
            bookShelfItem.setChapterIndex(listenChapterIndex);
            bookShelfItem.setDisplayOffset(listenOffset);
            chapterIndex = listenChapterIndex;
            displayOffset = listenOffset;
            chapterOffset = displayOffset;
        }
        if (loadChapterAt(true, chapterIndex, displayOffset, chapterOffset, null).success) {
            lastPage = curPage;
            firstLoaded = true;
            adView2.loadAd(bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(), curChapter.isVipChapter());
        }
        pageView.drawCurPage();
        flipCount = 1;
    }

    /**
     * Draws one page into the holder and reports whether it succeeded. An exception or a failed ad
     * draw returns false, which leaves the holder unmarked. Text, paying and recommend pages get a
     * background and content. In scroll mode the background goes into pageView's shared
     * background, header and tail bitmaps, which the header and tail image views then show.
     */
    synchronized boolean drawPage(ChapterRef ref, BitmapHolder holder, boolean invalidate, boolean adPass, boolean scrollDraw) {
        if (txtEngine == null) {
            return false;
        }
        boolean result;
        try {
            Bitmap bitmap = holder.getBitmap();
            holder.setType(ref.page.type);
            holder.setReady(false);
            int type = ref.page.type;
            Bitmap headerBitmap = null;
            switch (type) {
                case TYPE_TEXT:
                case TYPE_PAYING:
                case TYPE_RECOMMEND: {
                    int pageCount;
                    if (ref.chapter != null) {
                        pageCount = ref.chapter.getPageCount();
                    } else {
                        pageCount = 0;
                    }
                    Bitmap bgBitmap;
                    Bitmap tailBitmap;
                    Bitmap topBitmap;
                    if (flipMode == FLIP_MODE_SCROLL) {
                        bgBitmap = pageView.getBgBitmap().getBitmap();
                        topBitmap = pageView.getHeaderBitmap().getBitmap();
                        tailBitmap = pageView.getTailBitmap().getBitmap();
                    } else {
                        tailBitmap = null;
                        topBitmap = null;
                        bgBitmap = bitmap;
                    }
                    txtEngine.drawPageBackground(ref.page, loadState, pageCount, flipMode, bgBitmap, topBitmap, tailBitmap, false, adPass);
                    txtEngine.drawPageContent(ref.page, loadState, pageCount, flipMode, holder, scrollSyncState, syncOffset, syncLineOffset);
                    if (ref.page.type == TYPE_PAYING) {
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        View view = payingView.findViewById(R.id.paying_bg);
                        payingView.setData(curChapter);
                        view.setBackground(drawable);
                    } else if (ref.page.type == TYPE_RECOMMEND && invalidate) {
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        recomView.findViewById(R.id.iv_recommend_bg).setBackground(drawable);
                        recomView.showRecommend(curChapter.getBookId(), curChapter.getChapterId(), ref.page.usedHeight, ref.page.flags, adPass, isVipChapter(), chapterAdsCfg, flipMode, scrollDraw);
                    }
                    if (flipMode == FLIP_MODE_SCROLL) {
                        headerImage.setImageBitmap(topBitmap);
                        tailImage.setImageBitmap(tailBitmap);
                    }
                    result = true;
                    break;
                }
                case TYPE_AD:
                    result = adView2.drawAdBitmap(bitmap, txtEngine.getBgColor(), txtEngine.getParchmentBitmap());
                    break;
                case TYPE_COVER:
                // Cover and detail pages get only a background, because their views supply the
                // content.
                case TYPE_BOOK_DETAIL: {
                    int pageCount = ref.chapter != null ? ref.chapter.getPageCount() : 0;
                    Bitmap tailBitmap;
                    if (flipMode == FLIP_MODE_SCROLL) {
                        bitmap = pageView.getBgBitmap().getBitmap();
                        headerBitmap = pageView.getHeaderBitmap().getBitmap();
                        tailBitmap = pageView.getTailBitmap().getBitmap();
                    } else {
                        tailBitmap = null;
                    }
                    txtEngine.drawPageBackground(ref.page, loadState, pageCount, flipMode, bitmap, headerBitmap, tailBitmap, false, adPass);
                    if (flipMode == FLIP_MODE_SCROLL) {
                        headerImage.setImageBitmap(headerBitmap);
                        tailImage.setImageBitmap(tailBitmap);
                    }
                    result = true;
                    break;
                }
                case TYPE_REMOVE_AD:
                    result = adView.drawToBitmap(bitmap, txtEngine.getBgColor(), txtEngine.getParchmentBitmap());
                    break;
                // Full-screen ad pages reach here; nothing is drawn and the draw counts as done.
                default:
                    result = true;
                    break;
            }
            if (invalidate) {
                pageView.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Enters the next chapter when it is cached, or when the held next chapter is the book's last.
     * The shelf index moves first and the current window becomes the previous one. A preloaded
     * next chapter is reused, with ad pages added from page 0; otherwise the chapter is loaded and
     * curPage is set. On failure the next window is cleared and the shelf index is left as it was.
     */
    LoadResult loadNextChapter(boolean isRefresh) {
        int nextChapterId = getNextChapterIdForChapter(curChapter);
        if (nextChapter != null && nextChapter.isLastChapter() || isChapterCached(nextChapterId)) {
            savedChapterIndex = bookShelfItem.getChapterIndex();
            bookShelfItem.setChapterIndex(nextChapterId);
            prevPages = curPages;
            prevChapter = curChapter;
            if (nextPages != null) {
                curPages = nextPages;
                curChapter = nextChapter;
                nextPages = null;
                nextChapter = null;
                if (!curChapter.isAdFilled()) {
                    PageListResult pageListResult = fillScreenAdToPageList(curChapter, curPages, 0, pageNumAcc, readChapterCount);
                    if (pageListResult != null) {
                        curPages.clear();
                        curPages = pageListResult.pages;
                        pageNumAcc = pageListResult.pageNumAcc;
                        curChapter.setAdFilled(true);
                    }
                }
            } else {
                curPage = loadCurChapter(false, nextChapterId, 0, null);
            }
            if (curChapter != null) {
                int readPageOffset = curChapter.getChapterId() - curChapter.getBookId();
                viewCallback.refreshChapter(curChapter.isVipChapter(), readPageOffset, chapterAdsCfg);
            }
            if (curChapter != null && !curChapter.isLastChapter()) {
                preloadNextChapter(null);
            }
            return new LoadResult(curPages != null, nextChapterId);
        }
        nextPages = null;
        nextChapter = null;
        return new LoadResult(false, nextChapterId);
    }

    /**
     * The mirror of loadNextChapter, going back. With fromLastPage the chapter is paginated from
     * its end (offset -1) and gets no ad pages while loading. Nothing is preloaded here.
     */
    LoadResult loadPrevChapter(boolean isRefresh, boolean fromLastPage) {
        int prevChapterId = curChapter.getPrevChapterId();
        if (prevChapter != null && prevChapter.isLastChapter() || isChapterCached(prevChapterId)) {
            savedChapterIndex = bookShelfItem.getChapterIndex();
            bookShelfItem.setChapterIndex(prevChapterId);
            nextPages = curPages;
            nextChapter = curChapter;
            if (prevPages != null) {
                curPages = prevPages;
                curChapter = prevChapter;
                prevPages = null;
                prevChapter = null;
            } else {
                curPage = loadCurChapter(false, prevChapterId, fromLastPage ? -1 : 0, null);
            }
            if (curChapter != null) {
                int readPageOffset = curChapter.getChapterId() - curChapter.getBookId();
                viewCallback.refreshChapter(curChapter.isVipChapter(), readPageOffset, chapterAdsCfg);
            }
            return new LoadResult(curPages != null, prevChapterId);
        }
        prevPages = null;
        prevChapter = null;
        return new LoadResult(false, prevChapterId);
    }

    /**
     * Failures are printed and swallowed, so the activity's pause carries on.
     */
    public void onPause() {
        try {
            adView2.onPause();
            adView.onPause();
            recomView.onPause();
            if (isFullScreenAdPage() && fullScreenAdView != null) {
                fullScreenAdView.onPause();
            }
            if (loadingDialog != null) {
                loadingDialog.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ChapterAdsCfg getChapterAdsCfg() {
        return chapterAdsCfg;
    }

    /**
     * Zero sizes are ignored. The engine is sized first, because the header height and every
     * layout read it. Pages are rebuilt only after a first load; then the overlays are laid out
     * and the page is drawn.
     */
    void setViewSize(int width, int height) {
        if (width > 0 && height > 0) {
            txtEngine.setSize(width, height);
            pageView.setFlipMode(flipMode);
            if (flipMode == FLIP_MODE_SCROLL) {
                headerImage.setVisibility(View.VISIBLE);
                tailImage.setVisibility(View.VISIBLE);
            } else {
                headerImage.setVisibility(View.GONE);
                tailImage.setVisibility(View.GONE);
            }
            ViewGroup.LayoutParams layoutParams = headerImage.getLayoutParams();
            layoutParams.height = txtEngine.getContentTop() + LayoutUtil.statusBarHeight;
            headerImage.setLayoutParams(layoutParams);
            if (firstLoaded) {
                repaginate();
            }
            layoutPageViews();
            ReadActivity.isReadBookClick = true;
            pageView.drawCurPage();
        }
    }

    /**
     * The mirror of flipToNext, going back. It also hides a visible screen ad root and makes
     * pageView visible. Entering the previous chapter lands on its last page. Toasts report the
     * first page of the book, or a chapter that isCanFlipChapter refuses.
     */
    boolean flipToPrev() {
        if (!canFlip()) {
            return false;
        }
        pendingRestore = false;
        if (scrollSyncState == 2) {
            scrollSyncState = 1;
        }
        if (curPage.type == TYPE_FULL_SCREEN_AD) {
            fullScreenAdView.stopShow();
        }
        userFlipped = true;
        if (adView2.isRootVisible()) {
            adView2.hideRoot();
            if (pageView.getVisibility() != View.VISIBLE) {
                pageView.setVisibility(View.VISIBLE);
            }
        }
        if (loadState == STATUS_FINISH) {
            PageItem prevPage = getPrevPageInChapter();
            if (prevPage != null) {
                if (prevPage.type == TYPE_AD && (!adView2.isAdVisibleNow() || prevPage.adSkipped)) {
                    prevPage.adSkipped = true;
                    prevPage = getPageOrNull(prevPage.index - 1);
                }
                if (prevPage != null) {
                    lastPage = curPage;
                    curPage = prevPage;
                    pageView.startFlipAnim();
                    prevFlipCount = flipCount;
                    if (curPage.type == TYPE_AD) {
                        flipCount = 0;
                        adView2.setPageStatusDone();
                    } else {
                        flipCount = flipCount - 1;
                    }
                    return true;
                }
            }
        }
        if (!hasPrevChapter(curChapter)) {
            Toast.makeText(context, "已到第一页", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!viewCallback.isCanFlipChapter(bookShelfItem.getBookId(), curChapter.getPrevChapterId())) {
            Toast.makeText(context, "只有会员才可以离线看书", Toast.LENGTH_SHORT).show();
            return false;
        }
        lastPage = curPage;
        LoadResult loadResult = loadPrevChapter(false, true);
        if (loadResult.success) {
            PageItem page = getCurChapterLastPage();
            curPage = page;
            if (page == null) {
                return false;
            }
            int type = page.type;
            // Same reopen rule for a repeated non-text page type as in flipToNext.
            if (type != TYPE_TEXT && type == lastPage.type) {
                openChapter(curChapter.getChapterId(), 0, 0, curChapter.getPayInfo(), false);
                return false;
            }
            // Here a skipped ad is replaced with the page before it in the entered chapter.
            if (curPage.type == TYPE_AD && (!adView2.isAdVisibleNow() || curPage.adSkipped)) {
                curPage.adSkipped = true;
                curPage = getPrevPageInChapter();
            }
            pageView.startFlipAnim();
            reportChapterRead(loadResult.chapterIndex);
            prevFlipCount = flipCount;
            if (curPage.type == TYPE_AD) {
                flipCount = 0;
                adView2.setPageStatusDone();
            } else {
                flipCount = flipCount - 1;
            }
            return true;
        }
        return false;
    }

    public int getPayingChapterId() {
        return payingChapterId;
    }

    public int getFlipDuration() {
        return flipDuration;
    }

    public int getFlipMode() {
        return flipMode;
    }

    /**
     * Sizes each overlay to the page. In scroll mode that is the scroll content height below the
     * content top, with the recommend view, pageContainer and adContainer hidden until a page
     * needs them. In page modes it is the full page height at y 0. The paying container's top
     * margin is 15 dp in scroll mode and 40 dp otherwise; the recommend wrapper's bottom margin is
     * 0 dp and 30 dp.
     */
    private void layoutPageViews() {
        ViewGroup.LayoutParams layoutParams = payingView.getLayoutParams();
        if (flipMode == FLIP_MODE_SCROLL) {
            layoutParams.height = txtEngine.getScrollContentHeight();
            payingView.setLayoutParams(layoutParams);
            payingView.setY(txtEngine.getContentTop());
            RelativeLayout payingContainer = payingView.findViewById(R.id.paying_container);
            RelativeLayout.LayoutParams payingContainerParams = (RelativeLayout.LayoutParams) payingContainer.getLayoutParams();
            payingContainerParams.topMargin = (int) DisplayUtils.dpToPx(context, 15.0F);
            payingContainer.setLayoutParams(payingContainerParams);
            ViewGroup.LayoutParams coverParams = coverView.getLayoutParams();
            coverParams.height = txtEngine.getScrollContentHeight();
            coverView.setLayoutParams(coverParams);
            coverView.setY(0.0F);
            ViewGroup.LayoutParams detailParams = bookDetailView.getLayoutParams();
            detailParams.height = txtEngine.getScrollContentHeight();
            bookDetailView.setLayoutParams(detailParams);
            bookDetailView.setY(0.0F);
            ViewGroup.LayoutParams recomParams = recomView.getLayoutParams();
            recomParams.height = txtEngine.getScrollContentHeight();
            recomView.setLayoutParams(recomParams);
            recomView.setY(txtEngine.getContentTop());
            recomView.setVisibility(View.GONE);
            RelativeLayout recomWrapper = recomView.findViewById(R.id.recommend_wrapper);
            RelativeLayout.LayoutParams recomWrapperParams = (RelativeLayout.LayoutParams) recomWrapper.getLayoutParams();
            recomWrapperParams.bottomMargin = 0;
            recomWrapper.setLayoutParams(recomWrapperParams);
            ViewGroup.LayoutParams pageContainerParams = pageContainer.getLayoutParams();
            pageContainerParams.height = txtEngine.getScrollContentHeight();
            pageContainer.setLayoutParams(pageContainerParams);
            pageContainer.setY(txtEngine.getContentTop());
            pageContainer.setVisibility(View.GONE);
            ViewGroup.LayoutParams adContainerParams = adContainer.getLayoutParams();
            adContainerParams.height = txtEngine.getScrollContentHeight();
            adContainer.setLayoutParams(adContainerParams);
            adContainer.setY(txtEngine.getContentTop());
            adContainer.setVisibility(View.GONE);
        } else {
            layoutParams.height = txtEngine.getPageHeight();
            payingView.setLayoutParams(layoutParams);
            payingView.setY(0.0F);
            RelativeLayout payingContainer = payingView.findViewById(R.id.paying_container);
            RelativeLayout.LayoutParams payingContainerParams = (RelativeLayout.LayoutParams) payingContainer.getLayoutParams();
            payingContainerParams.topMargin = (int) DisplayUtils.dpToPx(context, 40.0F);
            payingContainer.setLayoutParams(payingContainerParams);
            ViewGroup.LayoutParams coverParams = coverView.getLayoutParams();
            coverParams.height = txtEngine.getPageHeight();
            coverView.setLayoutParams(coverParams);
            coverView.setY(0.0F);
            ViewGroup.LayoutParams detailParams = bookDetailView.getLayoutParams();
            detailParams.height = txtEngine.getPageHeight();
            bookDetailView.setLayoutParams(detailParams);
            bookDetailView.setY(0.0F);
            ViewGroup.LayoutParams recomParams = recomView.getLayoutParams();
            recomParams.height = txtEngine.getPageHeight();
            recomView.setLayoutParams(recomParams);
            recomView.setY(0.0F);
            RelativeLayout recomWrapper = recomView.findViewById(R.id.recommend_wrapper);
            RelativeLayout.LayoutParams recomWrapperParams = (RelativeLayout.LayoutParams) recomWrapper.getLayoutParams();
            recomWrapperParams.bottomMargin = (int) DisplayUtils.dpToPx(context, 30.0F);
            recomWrapper.setLayoutParams(recomWrapperParams);
            ViewGroup.LayoutParams pageContainerParams = pageContainer.getLayoutParams();
            pageContainerParams.height = txtEngine.getPageHeight();
            pageContainer.setLayoutParams(pageContainerParams);
            pageContainer.setY(0.0F);
            ViewGroup.LayoutParams adContainerParams = adContainer.getLayoutParams();
            adContainerParams.height = txtEngine.getPageHeight();
            adContainer.setLayoutParams(adContainerParams);
            adContainer.setY(0.0F);
        }
    }

    public int getContentTop() {
        return txtEngine.getContentTop();
    }

    /**
     * 翻页动画结束后调整各视图的显示与广告状态
     */
    void onFlipFinished() {
        // Runs after each flip animation; without a current chapter there is nothing to show.
        if (curChapter == null) {
            return;
        }
        int adFlipThreshold = 2;
        // Outside scroll mode, every overlay that does not match the new page is hidden, and the
        // matching one has its drag translation cleared.
        if (flipMode != FLIP_MODE_SCROLL) {
            if (curPage.type != TYPE_AD) {
                pageContainer.setVisibility(View.GONE);
            } else {
                pageContainer.setTranslationX(0.0F);
                pageContainer.setTranslationY(0.0F);
            }
            if (curPage.type != TYPE_REMOVE_AD) {
                adContainer.setVisibility(View.GONE);
            } else {
                adContainer.setTranslationX(0.0F);
                adContainer.setTranslationY(0.0F);
            }
            if (curPage.type != TYPE_COVER) {
                coverView.setVisibility(View.GONE);
            } else {
                coverView.setTranslationX(0.0F);
                coverView.setTranslationY(0.0F);
            }
            if (curPage.type != TYPE_BOOK_DETAIL) {
                bookDetailView.setVisibility(View.GONE);
            } else {
                bookDetailView.setTranslationX(0.0F);
                bookDetailView.setTranslationY(0.0F);
            }
            if (curPage.type != TYPE_PAYING) {
                payingView.setVisibility(View.GONE);
            } else {
                payingView.setTranslationX(0.0F);
                payingView.setTranslationY(0.0F);
            }
            if (curPage.type != TYPE_RECOMMEND) {
                recomView.setVisibility(View.GONE);
            } else {
                recomView.setTranslationX(0.0F);
                recomView.setTranslationY(0.0F);
            }
            if (curPage.type != TYPE_FULL_SCREEN_AD) {
                fullScreenAdView.setVisibility(View.GONE);
            } else {
                fullScreenAdView.setTranslationX(0.0F);
                fullScreenAdView.setTranslationY(0.0F);
            }
            if (userFlipped && !isAdRemoved()) {
                viewCallback.startAdBanner();
            }
        }
        // A cancelled flip only brings the restored page's overlay back to the front; no page is
        // removed and no ad counting happens.
        if (pendingRestore) {
            int type = curPage.type;
            if (type == TYPE_AD) {
                adView2.showRoot();
                adView2.bringToFront();
            } else if (type == TYPE_REMOVE_AD) {
                adView.showContainer();
                adView.bringContainerToFront();
            } else if (type == TYPE_COVER) {
                coverView.setVisibility(View.VISIBLE);
                coverView.bringToFront();
            } else if (type == TYPE_BOOK_DETAIL) {
                bookDetailView.setVisibility(View.VISIBLE);
                bookDetailView.bringToFront();
            } else if (type == TYPE_PAYING) {
                payingView.setVisibility(View.VISIBLE);
                payingView.bringToFront();
            } else if (type == TYPE_RECOMMEND) {
                recomView.setVisibility(View.VISIBLE);
                recomView.bringToFront();
            } else if (type == TYPE_FULL_SCREEN_AD) {
                fullScreenAdView.setVisibility(View.VISIBLE);
                fullScreenAdView.bringToFront();
            }
        } else {
            // A full-screen ad page is shown once. Leaving it removes it from the list and
            // refreshes the bitmap ring, because the later indexes shift.
            PageItem leftPage = lastPage;
            if (leftPage != null && leftPage != curPage) {
                int type = leftPage.type;
                if (type == TYPE_FULL_SCREEN_AD) {
                    removePage(leftPage.index, type);
                    pageView.refreshBitmapRing();
                }
            }
            if (removeAdOnLeave) {
                PageItem leftAdPage = lastPage;
                if (leftAdPage != null && leftAdPage != curPage) {
                    int type = leftAdPage.type;
                    if (type == TYPE_AD) {
                        removePage(leftAdPage.index, type);
                        pageView.refreshBitmapRing();
                    }
                }
                removeAdOnLeave = false;
            }
            // Leaving a remove-ad page removes it and also destroys adView.
            PageItem leftRemovePage = lastPage;
            if (leftRemovePage != null && leftRemovePage != curPage) {
                int type = leftRemovePage.type;
                if (type == TYPE_REMOVE_AD) {
                    removePage(leftRemovePage.index, type);
                    ReadPageAdView removeAdView = this.adView;
                    if (removeAdView != null) {
                        removeAdView.onDestroy();
                    }
                    pageView.refreshBitmapRing();
                }
            }
            // Leaving the book detail page reports the current chapter, which openChapter left
            // unreported for the first chapter. It also sends the pending BI event once, built
            // from pendingStatKey and the book id.
            PageItem leftDetailPage = lastPage;
            if (leftDetailPage != null && leftDetailPage != curPage && leftDetailPage.type == TYPE_BOOK_DETAIL) {
                reportChapterRead(curChapter.getChapterId());
                if (!TextUtils.isEmpty(pendingStatKey)) {
                    try {
                        int bookId = bookShelfItem.getBookId();
                        String trace = BiLogManager.getInstance().buildKey(pendingStatKey, "12-26-1", "" + bookId);
                        pendingStatKey = "";
                        BiLogManager.getInstance().reportEvent("12-1-1", "show", BiLogManager.getInstance().buildParams(bookShelfItem.getBookId(), trace, ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // On an ad page, adView2.showCurrentAd decides whether it shows, and only then is the
            // ad view brought to the front. Remove-ad pages work the same way through
            // adView.showAdIfReady. Each time a full-screen ad page is shown,
            // bv.incrementRewardVideoViewTimes is called.
            int type = curPage.type;
            if (type == TYPE_AD) {
                int order = curChapter.getChapterId() - curChapter.getBookId();
                if (adView2.showCurrentAd(curChapter.isVipChapter(), order, chapterAdsCfg)) {
                    adView2.bringToFront();
                }
            } else if (type == TYPE_REMOVE_AD) {
                int order = curChapter.getChapterId() - curChapter.getBookId();
                if (this.adView.showAdIfReady(curChapter.isVipChapter(), order, chapterAdsCfg)) {
                    this.adView.bringContainerToFront();
                }
            } else if (type == TYPE_COVER) {
                coverView.setVisibility(View.VISIBLE);
                coverView.bringToFront();
            } else if (type == TYPE_BOOK_DETAIL) {
                bookDetailView.setVisibility(View.VISIBLE);
                bookDetailView.bringToFront();
            } else if (type == TYPE_PAYING) {
                payingView.setVisibility(View.VISIBLE);
                payingView.bringToFront();
            } else {
                if (type == TYPE_RECOMMEND) {
                    recomView.setVisibility(View.VISIBLE);
                    recomView.bringToFront();
                } else if (type == TYPE_FULL_SCREEN_AD) {
                    fullScreenAdView.setVisibility(View.VISIBLE);
                    fullScreenAdView.bringToFront();
                    bv.incrementRewardVideoViewTimes(context, 28);
                }
                // adFlipThreshold is 2 flips since the last ad, or 1 when adView2.getAdTime() is 2 or
                // less. Exactly at the threshold adView2.setPageStatusReady() runs once; at or above it the
                // chapter calls follow on every flip. At -2 or below, after two net backward
                // flips, ad pages are stripped.
                if (flipMode != FLIP_MODE_SCROLL) {
                    if (adView2.getAdTime() <= 2) {
                        adFlipThreshold = 1;
                    }
                    int count = this.flipCount;
                    if (count >= adFlipThreshold) {
                        if (count == adFlipThreshold) {
                            adView2.setPageStatusReady();
                        }
                        adView2.selectAdForPage(bookShelfItem.getChapterIndex());
                        adView2.loadAdWithConfig(bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(), curChapter.isVipChapter(), chapterAdsCfg);
                    } else if (count < -1) {
                        removeAdPages();
                    }
                }
            }
        }
        // The header, tail and overlay images end on top of whichever page view this method
        // raised.
        headerImage.bringToFront();
        tailImage.bringToFront();
        overlayView.bringToFront();
    }

    public BookmarkEngine getBookmarkEngine() {
        return bookmarkEngine;
    }

    /**
     * viewType uses the page type numbers, with TYPE_TEXT meaning pageView and TYPE_AD meaning
     * pageContainer. Visibility is set only when it changes, and a view made visible is raised. An
     * unknown type changes nothing but still raises the header, tail and overlay.
     */
    public void setPageViewVisibility(int viewType, int visibility) {
        switch (viewType) {
            case TYPE_TEXT:
                if (pageView.getVisibility() != visibility) {
                    pageView.setVisibility(visibility);
                }
                if (visibility == View.VISIBLE) {
                    pageView.bringToFront();
                }
                break;
            case TYPE_AD:
                if (pageContainer.getVisibility() != visibility) {
                    pageContainer.setVisibility(visibility);
                }
                if (visibility == View.VISIBLE) {
                    pageContainer.bringToFront();
                }
                break;
            case TYPE_COVER:
                if (coverView.getVisibility() != visibility) {
                    coverView.setVisibility(visibility);
                }
                if (visibility == View.VISIBLE) {
                    coverView.bringToFront();
                }
                break;
            case TYPE_PAYING:
                if (payingView.getVisibility() != visibility) {
                    payingView.setVisibility(visibility);
                }
                if (visibility == View.VISIBLE) {
                    payingView.bringToFront();
                }
                break;
            case TYPE_RECOMMEND:
                if (recomView.getVisibility() != visibility) {
                    recomView.setVisibility(visibility);
                }
                if (visibility == View.VISIBLE) {
                    recomView.bringToFront();
                }
                break;
            case TYPE_FULL_SCREEN_AD:
                if (fullScreenAdView.getVisibility() != visibility) {
                    fullScreenAdView.setVisibility(visibility);
                }
                if (visibility == View.VISIBLE) {
                    fullScreenAdView.bringToFront();
                }
                break;
            case TYPE_REMOVE_AD:
                if (adContainer.getVisibility() != visibility) {
                    adContainer.setVisibility(visibility);
                }
                if (visibility == View.VISIBLE) {
                    adContainer.bringToFront();
                }
                break;
            case TYPE_BOOK_DETAIL:
                if (bookDetailView.getVisibility() != visibility) {
                    bookDetailView.setVisibility(visibility);
                }
                if (visibility == View.VISIBLE) {
                    bookDetailView.bringToFront();
                }
                break;
            default:
                break;
        }
        headerImage.bringToFront();
        tailImage.bringToFront();
        overlayView.bringToFront();
    }

    /**
     * Takes the first text or recommend page whose range holds the offset; the range runs from the
     * page's offset to the end of its last line. It returns that index from curPages, whatever
     * list was passed, or page 0 when nothing matches. Example: a page at 0 whose last line starts
     * at 780 with 40 characters covers 0 to 820. So offset 820 lands on it, not on the page
     * starting at 820.
     */
    public PageItem findPageByOffset(List<PageItem> pageList, int offset) {
        List<PageItem> textPages = new ArrayList<>();
        int pageIndex = 0;
        for (int i = 0; i < pageList.size(); i++) {
            PageItem page = pageList.get(i);
            int type = page.type;
            if (type == TYPE_TEXT || type == TYPE_RECOMMEND) {
                textPages.add(page);
            }
        }
        for (int i = 0; i < textPages.size(); i++) {
            PageItem page = textPages.get(i);
            List<TxtLine> lines = page.lines;
            if (lines != null && lines.size() > 0) {
                TxtLine lastLine = lines.get(lines.size() - 1);
                if (offset >= page.offset && offset <= lastLine.offset + lastLine.text.length()) {
                    pageIndex = page.index;
                    break;
                }
            }
        }
        return getPage(pageIndex);
    }

    /**
     * Strips all ad pages and then inserts them again from the current page.
     */
    public void refreshAdPages() {
        removeAdPages();
        try {
            pageView.clearBitmapCache();
            if (pageView.getVisibility() != View.VISIBLE) {
                pageView.setVisibility(View.VISIBLE);
            }
            PageListResult pageListResult = fillScreenAdToPageList(curChapter, curPages, curPage.index, pageNumAcc, readChapterCount);
            if (pageListResult != null) {
                curPages.clear();
                curPages = pageListResult.pages;
                pageNumAcc = pageListResult.pageNumAcc;
                curChapter.setAdFilled(true);
            }
            pageView.drawCurPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A chapter's own next id wins. When it has none, the activity's chapter list is asked, and
     * the id found is stored through updateNextChapterId. 0 means there is no next chapter.
     */
    protected int getNextChapterIdForChapter(ReaderChapter chapterContent) {
        if (chapterContent == null) {
            return 0;
        }
        if (chapterContent.getNextChapterId() > 0) {
            return chapterContent.getNextChapterId();
        }
        ReaderUtils.log(TAG, "getNextChapterIdForChapter using chapterList: " + chapterContent.getChapterId());
        ChapterInfo chapterInfoFromList = viewCallback.getChapterInfoFromList(chapterContent.getBookId(), chapterContent.getChapterId());
        if (chapterInfoFromList == null) {
            return 0;
        }
        ReaderUtils.log(TAG,
                "getNextChapterIdForChapter before refresh: " + chapterContent.getChapterId() + " nextChapterId="
                        + chapterInfoFromList.getNextChapterId());
        return chapterContent.updateNextChapterId(context, chapterInfoFromList.getNextChapterId());
    }

    public void resetChapterCountRecorder() {
        chapterCountRecorder = new gv(bookShelfItem.getBookId());
    }

    /**
     * Builds a new list without the entries that match both the index and the type, and renumbers
     * the rest. The page objects, curPage among them, are kept.
     */
    public void removePage(int pageIndex, int type) {
        if (curPages == null) {
            return;
        }
        List<PageItem> list = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < curPages.size(); i++) {
            PageItem page = curPages.get(i);
            if (page.index != pageIndex || page.type != type) {
                page.index = index;
                index++;
                list.add(page);
            }
        }
        curPages = list;
    }

    /**
     * Like removePage, but drops every page of the given type.
     */
    public void removePagesOfType(int type) {
        if (curPages == null) {
            return;
        }
        List<PageItem> list = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < curPages.size(); i++) {
            PageItem page = curPages.get(i);
            if (page.type != type) {
                page.index = index;
                index++;
                list.add(page);
            }
        }
        curPages = list;
    }

    /**
     * Percent of the chapter by page number: page 3 of 12 gives 25. A page count of 0 gives float
     * Infinity, or NaN on page 0.
     */
    public float getReadProgress() {
        PageItem page = curPage;
        if (page != null) {
            ReaderChapter chapter = curChapter;
            if (chapter != null) {
                return page.pageNo * 100.0F / chapter.getPageCount();
            }
        }
        return 0.0F;
    }

    /**
     * Bookmarks are reloaded only when there is no loading dialog and the screen ad root is
     * hidden. Failures are printed and swallowed.
     */
    public void onResume() {
        try {
            adView2.onResume();
            adView.onResume();
            recomView.onResume();
            if (curPage != null && isFullScreenAdPage() && fullScreenAdView != null) {
                fullScreenAdView.onResume();
            }
            if (loadingDialog != null) {
                loadingDialog.onResume();
            } else if (bookmarkEngine != null && !adView2.isRootVisible()) {
                bookmarkEngine.load(context, bookShelfItem.getBookId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Within 1000 ms of the activity's last onNewIntent jump, the stored display offset is kept
     * instead of the current page's. Offset type 1 marks the position as reading progress, which
     * openBook treats differently from type 2. The history and the shelf are updated, then the
     * cloud shelf. A cloud reply with code 0 clears the book's pending cloud report through bv.
     */
    public void saveReadProgress() {
        if (curPage == null) {
            return;
        }
        ReadActivity activity = null;
        if (context instanceof ReadActivity) {
            activity = (ReadActivity) context;
        }
        if (activity == null) {
            return;
        }
        long jumpOnNewIntentTime = activity.getJumpOnNewIntentTime();
        long elapsed = System.currentTimeMillis() - jumpOnNewIntentTime;
        if (jumpOnNewIntentTime == 0L || elapsed > 1000L) {
            bookShelfItem.setDisplayOffset(curPage.offset);
        }
        bookShelfItem.setOffsetType(1);
        BookReadHistoryItem item = new BookReadHistoryItem(bookShelfItem);
        new BookReadHistoryEngine(context).saveReadHistory(item);
        if (curChapter != null) {
            bookShelfItem.setChapterName(curChapter.getChapterName());
        }
        BookShelfManager.getInstance().updateItem(bookShelfItem);
        Set set = bv.getRecommendBooks(activity);
        // The cloud shelf is not updated for chapters of order 5 or less when the book is in the
        // set from bv.getRecommendBooks, or when it is a temporary book.
        if (set != null && set.contains("" + bookShelfItem.getBookId())) {
            if (bookShelfItem.getChapterIndex() - bookShelfItem.getBookId() <= 5) {
                return;
            }
        } else if (activity != null && activity.isTmpBook() && bookShelfItem.getChapterIndex() - bookShelfItem.getBookId() <= 5) {
            return;
        }
        CloudyBookReportBean bean = new CloudyBookReportBean(bookShelfItem);
        CloudyBookShelfApi.instance()
                .updateCloudyShelf(context, bean, bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(), bookShelfItem.getDisplayOffset(),
                        TimeUtils.millis2String(System.currentTimeMillis()), bookShelfItem.getSource(), new ApiListener() {
                            @Override
                            public void onResponse(ApiResponse response) {
                                if (response.getCode() != 0) {
                                    return;
                                }
                                bv.removeCloudyBookReport(PageLoader.this.context, PageLoader.this.bookShelfItem.getBookId());
                            }

                            @Override
                            public void onFailure(int statusCode, String msg) {
                            }
                        });
    }

    public void recordChapterCount(int chapterId, int count) {
        chapterCountRecorder.c(chapterId, count);
    }

    /**
     * A chapter that is neither cached nor reachable online is refused with a toast. Otherwise,
     * following listen progress ends and the chapter opens at its start.
     */
    public boolean jumpToChapter(int chapterIndex) {
        if (!isChapterCached(chapterIndex) && !NetworkUtils.isConnected()) {
            Toast.makeText(context, "当前无网络", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (scrollSyncState == 2) {
            scrollSyncState = 1;
        }
        openChapter(chapterIndex, 0, 0, null, false);
        return true;
    }

    public void setChapterAdsCfg(ChapterAdsCfg chapterAdsCfg) {
        this.chapterAdsCfg = chapterAdsCfg;
    }

    /**
     * Same as jumpToChapter, but the chapter opens at the given page offset.
     */
    public boolean jumpToChapterOffset(int chapterIndex, int offset) {
        if (!isChapterCached(chapterIndex) && !NetworkUtils.isConnected()) {
            Toast.makeText(context, "当前无网络", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (scrollSyncState == 2) {
            scrollSyncState = 1;
        }
        openChapter(chapterIndex, offset, 0, null, false);
        return true;
    }

    public void setCoinVipCfg(CoinVipCfgBean bean) {
        ReadPageAdView2 screenAdView = this.adView2;
        if (screenAdView != null) {
            screenAdView.setCoinVipCfg(bean);
        }
        ReadPageAdView removeAdView = this.adView;
        if (removeAdView != null) {
            removeAdView.onCoinVipCfg(bean);
        }
    }

    /**
     * Opens the bookmark's chapter at its stored display offset.
     */
    public void jumpToBookmark(int bookmarkIndex) {
        openChapter(bookmarkEngine.getBookmark(bookmarkIndex).getChapterIndex(), bookmarkEngine.getBookmark(bookmarkIndex).getDisplayOffset(), 0, null, false);
    }

    /**
     * The engine's theme is set first, because the root background reads its colour; each overlay
     * then gets the same colours. Parchment in scroll mode uses the drawable for the root and
     * adContainer. Showing overlays are hidden before the redraw, and the night mask follows
     * isNight.
     */
    public void setPageStyle(int themeIndex, int textColor, int bgColor, boolean isNight, boolean isParchment, int styleIndex) {
        try {
            pageView.clearBitmapCache();
            txtEngine.setTheme(themeIndex, textColor, bgColor, isNight, isParchment);
            rootView.setBackgroundColor(txtEngine.getBgColor());
            coverView.setTheme(bookShelfItem, textColor, bgColor, themeIndex, isParchment, isNight);
            bookDetailView.setTheme(textColor, isParchment, isNight);
            adView2.applyPadding(themeIndex, textColor, bgColor, bgColor, isNight, isParchment);
            adView.updateStyle(themeIndex, textColor, bgColor, bgColor, isNight, isParchment);
            payingView.setTheme(textColor, bgColor, isNight);
            this.recomView.setTheme(textColor, bgColor, isNight);
            fullScreenAdView.setTheme(textColor, bgColor, isNight, isParchment);
            if (isParchment && flipMode == FLIP_MODE_SCROLL) {
                rootView.setBackgroundResource(R.drawable.parchment);
                adContainer.setBackgroundResource(R.drawable.parchment);
            }
            if (payingView.isShowing()) {
                payingView.setVisibility(View.GONE);
            }
            if (this.recomView.isShowing()) {
                this.recomView.setVisibility(View.GONE);
            }
            if (fullScreenAdView.isShowing()) {
                fullScreenAdView.setVisibility(View.GONE);
            }
            pageView.drawCurPage();
            if (isNight) {
                pageContainer.findViewById(R.id.screen_mask).setVisibility(View.VISIBLE);
            } else {
                pageContainer.findViewById(R.id.screen_mask).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 听书进度同步到阅读页
     */
    public void syncListenProgress(int bookId, int chapterId, int offset, int lineOffset, boolean finished) {
        // Only the open book is followed. In the same chapter, the page jumps to the listen
        // position only while following (state 2). Following also starts when the listen position
        // falls on the page already shown. finished ends following. Another chapter is opened only
        // while following: after a short vibration, at the listen character offset.
        if (bookId != bookShelfItem.getBookId()) {
            return;
        }
        syncOffset = offset;
        this.syncLineOffset = lineOffset;
        ReaderChapter chapter = curChapter;
        if (chapter == null) {
            return;
        }
        String chapterText = curChapter.getTitle() + "\n" + curChapter.getContent();
        if (chapter.getChapterId() == chapterId) {
            PageItem targetPage = findPageByOffset(curPages, offset);
            PageItem page = curPage;
            if (page != null && targetPage != null) {
                if (page.index == targetPage.index) {
                    scrollSyncState = 2;
                }
                if (scrollSyncState == 2) {
                    curPage = targetPage;
                    bookShelfItem.setChapterIndex(chapterId);
                    bookShelfItem.setDisplayOffset(curPage.offset);
                    if (finished) {
                        scrollSyncState = 1;
                    }
                    PageView view = this.pageView;
                    if (view != null) {
                        view.clearBitmapCache();
                        this.pageView.resetScroll();
                        this.pageView.drawCurPage();
                    }
                }
                if (finished) {
                    scrollSyncState = 1;
                }
            }
            return;
        }
        if (scrollSyncState != 2) {
            return;
        }
        if (finished) {
            scrollSyncState = 1;
        }
        try {
            DelayedTaskUtil.getInstance().vibrate((Activity) context, 50L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        openChapter(chapterId, 0, offset, null, false);
    }

    /**
     * Durations of 0 or less are ignored, and the previous value stays.
     */
    public void setFlipDuration(int flipDuration) {
        if (flipDuration > 0) {
            this.flipDuration = flipDuration;
        }
    }

    /**
     * Scroll mode strips ad pages, hides the banner container and shows the header and tail
     * images. flipMode 2 rebuilds the ad pages from the current page. Leaving scroll mode shows
     * the banner container again. Overlays that no longer match the page are hidden; this reads
     * curPage.type, so a showing overlay needs a current page.
     */
    public void setFlipMode(int mode) {
        int oldMode = flipMode;
        flipMode = mode;
        pageView.setFlipMode(mode);
        BookDetailView detailView = this.bookDetailView;
        if (detailView != null) {
            detailView.setPageFlipMode(flipMode);
        }
        if (mode == FLIP_MODE_SCROLL) {
            removeAdPages();
            viewCallback.hideAdBannerRootContainer();
            if (txtEngine.isParchment()) {
                rootView.setBackgroundResource(R.drawable.parchment);
                adContainer.setBackgroundResource(R.drawable.parchment);
            } else {
                rootView.setBackgroundColor(txtEngine.getBgColor());
                adContainer.setBackgroundColor(txtEngine.getBgColor());
            }
            headerImage.setVisibility(View.VISIBLE);
            tailImage.setVisibility(View.VISIBLE);
        } else {
            if (mode == 2 && curPage != null) {
                removeAdPages();
                PageListResult pageListResult = fillScreenAdToPageList(curChapter, curPages, curPage.index, pageNumAcc, readChapterCount);
                if (pageListResult != null) {
                    curPages = pageListResult.pages;
                    pageNumAcc = pageListResult.pageNumAcc;
                    curChapter.setAdFilled(true);
                }
            }
            headerImage.setVisibility(View.GONE);
            tailImage.setVisibility(View.GONE);
            if (oldMode == FLIP_MODE_SCROLL) {
                viewCallback.showAdBannerRootContainer();
            }
        }
        layoutPageViews();
        adView2.updateBackground();
        adView.updateBackground();
        if (payingView.isShowing() && curPage.type != TYPE_PAYING) {
            payingView.setVisibility(View.GONE);
        }
        if (coverView.isShowing() && curPage.type != TYPE_COVER) {
            coverView.setVisibility(View.GONE);
        }
        if (this.bookDetailView.isShowing() && curPage.type != TYPE_BOOK_DETAIL) {
            this.bookDetailView.setVisibility(View.GONE);
        }
        if (recomView.isShowing() && curPage.type != TYPE_RECOMMEND) {
            recomView.setVisibility(View.GONE);
        }
        if (fullScreenAdView.isShowing() && curPage.type != TYPE_FULL_SCREEN_AD) {
            fullScreenAdView.setVisibility(View.GONE);
        }
        pageView.drawCurPage();
    }

    public void setVerticalMode(boolean verticalMode) {
        this.verticalMode = verticalMode;
    }

    /**
     * Paginates the current chapter again at the text offset of the current page. The neighbour
     * lists are dropped and come back through loading or preloading. The new index is clamped. A
     * reader who was on index 1 and would land on 0 stays on 1 when the list has more than one
     * page.
     */
    public void setFontSize(int fontSize) {
        pageView.clearBitmapCache();
        txtEngine.setFontSize(fontSize);
        prevPages = null;
        nextPages = null;
        pageNumAcc = 0;
        if (loadState == STATUS_FINISH) {
            PageItem page = curPage;
            if (page != null) {
                BookShelfItem item = bookShelfItem;
                if (item != null) {
                    int oldIndex = page.index;
                    PageItem reloaded = loadCurChapter(false, item.getChapterIndex(), curPage.offset, curChapter.getPayInfo());
                    curPage = reloaded;
                    if (reloaded != null) {
                        if (reloaded.index >= curPages.size()) {
                            curPage.index = curPages.size() - 1;
                        }
                        PageItem current = curPage = curPages.get(curPage.index);
                        if (oldIndex == 1 && current.index == 0 && curPages.size() > 1) {
                            curPage = curPages.get(1);
                        }
                    }
                }
            }
        }
        if (payingView.isShowing()) {
            payingView.setVisibility(View.GONE);
        }
        if (recomView.isShowing()) {
            recomView.setVisibility(View.GONE);
        }
        if (fullScreenAdView.isShowing()) {
            fullScreenAdView.setVisibility(View.GONE);
        }
        if (curPage != null) {
            pageView.drawCurPage();
        }
    }

    /**
     * Returns the value before the increment, so the first call gives 0.
     */
    int nextBitmapSeq() {
        return bitmapSeq.getAndIncrement();
    }

    public void setAdRemoveListener(AdRemoveCoverView.RemoveAdCallback listener) {
        ReadPageAdView2 screenAdView = this.adView2;
        if (screenAdView != null) {
            screenAdView.setRemoveListener(listener);
        }
        ReadPageAdView removeAdView = this.adView;
        if (removeAdView != null) {
            removeAdView.onRemoveCoverShown(listener);
        }
    }

    /**
     * Each chapter index counts once while it stays in the 100-entry cache, raising both
     * readChapterCount and the shelf item's read count.
     */
    void countChapterRead(int chapterIndex) {
        if (!readChapterSet.containsKey(chapterIndex)) {
            readChapterSet.put(chapterIndex, Boolean.TRUE);
            readChapterCount++;
            BookShelfItem item = bookShelfItem;
            item.setReadCount(item.getReadCount() + 1);
        }
    }

    /**
     * Follows the same steps as setFontSize, for line spacing.
     */
    public void setLineSpacing(int lineSpacing) {
        pageView.clearBitmapCache();
        txtEngine.setLineSpacing(lineSpacing);
        prevPages = null;
        nextPages = null;
        pageNumAcc = 0;
        if (loadState == STATUS_FINISH) {
            PageItem page = curPage;
            if (page != null) {
                BookShelfItem item = bookShelfItem;
                if (item != null) {
                    int oldIndex = page.index;
                    PageItem reloaded = loadCurChapter(false, item.getChapterIndex(), curPage.offset, curChapter.getPayInfo());
                    curPage = reloaded;
                    if (reloaded != null) {
                        if (reloaded.index >= curPages.size()) {
                            curPage.index = curPages.size() - 1;
                        }
                        PageItem current = curPage = curPages.get(curPage.index);
                        if (oldIndex == 1 && current.index == 0 && curPages.size() > 1) {
                            curPage = curPages.get(1);
                        }
                    }
                }
            }
        }
        if (payingView.isShowing()) {
            payingView.setVisibility(View.GONE);
        }
        if (recomView.isShowing()) {
            recomView.setVisibility(View.GONE);
        }
        if (fullScreenAdView.isShowing()) {
            fullScreenAdView.setVisibility(View.GONE);
        }
        if (curPage != null) {
            pageView.drawCurPage();
        }
    }

    /**
     * True when there is no screen ad view, as after release.
     */
    public boolean isScreenAdIdle() {
        ReadPageAdView2 screenAdView = this.adView2;
        if (screenAdView != null) {
            return screenAdView.isAdListEmpty();
        }
        return true;
    }

    public boolean isScreenAdShowing() {
        ReadPageAdView2 screenAdView = this.adView2;
        if (screenAdView != null) {
            return screenAdView.isShowingAd();
        }
        return false;
    }

    public void resetScreenAd() {
        ReadPageAdView2 screenAdView = this.adView2;
        if (screenAdView != null) {
            screenAdView.releaseAdTimer();
        }
    }

    /**
     * Jumps straight to the next chapter's first page. Ad pages are stripped first, so
     * loadNextChapter fills them afresh. A full-screen ad page that ends up first is started.
     */
    public boolean flipToNextChapter() {
        if (!hasNextChapter()) {
            Toast.makeText(context, "已到最新章节", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!viewCallback.isCanFlipChapter(bookShelfItem.getBookId(), getNextChapterIdForChapter(curChapter))) {
            Toast.makeText(context, "只有会员才可以离线看书", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (scrollSyncState == 2) {
            scrollSyncState = 1;
        }
        PageItem page = curPage;
        if (page != null && page.type == TYPE_FULL_SCREEN_AD) {
            fullScreenAdView.stopShow();
        }
        pageView.clearBitmapCache();
        removeAdPages();
        countChapterRead(getNextChapterIdForChapter(curChapter));
        if (loadNextChapter(false).success) {
            if (payingView.isShowing()) {
                payingView.setVisibility(View.GONE);
            }
            if (recomView.isShowing()) {
                recomView.setVisibility(View.GONE);
            }
            if (fullScreenAdView.isShowing()) {
                fullScreenAdView.setVisibility(View.GONE);
            }
            curPage = getPage(0);
            pageView.drawCurPage();
            PageItem current = curPage;
            if (current != null && current.type == TYPE_FULL_SCREEN_AD) {
                fullScreenAdView.startShow();
            }
            return true;
        }
        return false;
    }

    /**
     * Opens the previous chapter at its first page, paginated from offset 0 instead of from its
     * end.
     */
    public boolean flipToPrevChapter() {
        if (!hasPrevChapter(curChapter)) {
            Toast.makeText(context, "已到第一章", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!viewCallback.isCanFlipChapter(bookShelfItem.getBookId(), curChapter.getPrevChapterId())) {
            Toast.makeText(context, "只有会员才可以离线看书", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (scrollSyncState == 2) {
            scrollSyncState = 1;
        }
        pageView.clearBitmapCache();
        removeAdPages();
        if (loadPrevChapter(false, false).success) {
            if (payingView.isShowing()) {
                payingView.setVisibility(View.GONE);
            }
            if (recomView.isShowing()) {
                recomView.setVisibility(View.GONE);
            }
            if (fullScreenAdView.isShowing()) {
                fullScreenAdView.setVisibility(View.GONE);
            }
            curPage = getPage(0);
            pageView.drawCurPage();
            return true;
        }
        return false;
    }

    /**
     * Ends listen following before pageView runs the flip.
     */
    public boolean pageNext() {
        if (scrollSyncState == 2) {
            scrollSyncState = 1;
        }
        return pageView.pageNext();
    }

    public boolean hasBookmark() {
        BookmarkEngine engine = this.bookmarkEngine;
        if (engine != null) {
            BookShelfItem item = bookShelfItem;
            if (item != null && curPage != null) {
                return engine.hasBookmark(item.getChapterIndex(), curPage.offset);
            }
        }
        return false;
    }

    public boolean pagePrev() {
        if (scrollSyncState == 2) {
            scrollSyncState = 1;
        }
        return pageView.pagePrev();
    }

    /**
     * Reopens the chapter of the last paying page drawn, from its end when fromEnd is set.
     */
    public void reloadPayingChapter() {
        int offset = fromEnd ? -1 : 0;
        reloadReason = 6;
        openChapter(payingChapterId, offset, 0, null, false);
    }

    /**
     * The target page number is (pageCount - 1) * percent / 100, truncated: 11 pages at 50 % give
     * page 5. The last text or recommend page with that number is taken, and index 0 when none
     * matches.
     */
    public boolean jumpToProgress(float percent) {
        ReaderChapter chapter = curChapter;
        int i = 0;
        if (chapter == null) {
            return false;
        }
        if (scrollSyncState == 2) {
            scrollSyncState = 1;
        }
        int targetPageNo = (int) ((curChapter.getPageCount() - 1) * (percent / 100.0F));
        List<PageItem> textPages = new ArrayList<>();
        for (int j = 0; j < curPages.size(); j++) {
            PageItem page = curPages.get(j);
            int type = page.type;
            if (type == TYPE_TEXT || type == TYPE_RECOMMEND) {
                textPages.add(page);
            }
        }
        int pageIndex = 0;
        for (; i < textPages.size(); i++) {
            PageItem page = textPages.get(i);
            if (page.pageNo == targetPageNo) {
                pageIndex = page.index;
            }
        }
        this.pageView.clearBitmapCache();
        this.pageView.resetScroll();
        curPage = getPage(pageIndex);
        this.pageView.drawCurPage();
        if (curPage.type != TYPE_RECOMMEND) {
            recomView.setVisibility(View.GONE);
        }
        if (curPage.type != TYPE_FULL_SCREEN_AD) {
            fullScreenAdView.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Drops all ad pages and redraws with pageView visible. Both ad views' listeners call it when
     * an ad loads or is dismissed.
     */
    public void refreshPage() {
        removeAdPages();
        pageView.clearBitmapCache();
        if (pageView.getVisibility() != View.VISIBLE) {
            pageView.setVisibility(View.VISIBLE);
        }
        pageView.drawCurPage();
    }

    public boolean isVipChapter() {
        ReaderChapter chapter = curChapter;
        return chapter != null && chapter.isVipChapter();
    }

    /**
     * Moves an overlay along with a drag. Plain views take the negated offsets, while the two ad
     * views take them as given. In flipMode 3 the moved view is raised.
     */
    void translatePageView(int viewType, float offsetX, float offsetY) {
        switch (viewType) {
            case TYPE_AD:
                adView2.showRoot();
                adView2.setTranslation(offsetX, offsetY);
                if (flipMode == 3) {
                    adView2.bringToFront();
                }
                break;
            case TYPE_COVER:
                coverView.setTranslationX(-(int) offsetX);
                coverView.setTranslationY(-(int) offsetY);
                if (flipMode == 3) {
                    coverView.bringToFront();
                }
                break;
            case TYPE_PAYING:
                payingView.setTranslationX(-(int) offsetX);
                payingView.setTranslationY(-(int) offsetY);
                if (flipMode == 3) {
                    payingView.bringToFront();
                }
                break;
            case TYPE_RECOMMEND:
                recomView.setTranslationX(-(int) offsetX);
                recomView.setTranslationY(-(int) offsetY);
                if (flipMode == 3) {
                    recomView.bringToFront();
                }
                break;
            case TYPE_FULL_SCREEN_AD:
                fullScreenAdView.setTranslationX(-(int) offsetX);
                fullScreenAdView.setTranslationY(-(int) offsetY);
                if (flipMode == 3) {
                    fullScreenAdView.bringToFront();
                }
                break;
            case TYPE_REMOVE_AD:
                adView.showContainer();
                adView.translateContainer(offsetX, offsetY);
                if (flipMode == 3) {
                    adView.bringContainerToFront();
                }
                break;
            case TYPE_BOOK_DETAIL:
                bookDetailView.setTranslationX(-(int) offsetX);
                bookDetailView.setTranslationY(-(int) offsetY);
                if (flipMode == 3) {
                    bookDetailView.bringToFront();
                }
                break;
            default:
                break;
        }
        headerImage.bringToFront();
        tailImage.bringToFront();
        overlayView.bringToFront();
    }

    /**
     * A flip needs a loaded chapter, page list and page, and a load state other than 6 and 7. On
     * an ad or remove-ad page the reader is held for the ad's pause time. Example: with lastAdTime
     * T and a pause of 3000 ms, flips fail until T + 3000.
     */
    private boolean canFlip() {
        if (curChapter != null && curPages != null && curPage != null) {
            int state = loadState;
            if (state != 7 && state != 6) {
                if (state == STATUS_ERROR) {
                    loadState = STATUS_LOADING;
                }
                if (lastAdContent != null) {
                    int type = curPage.type;
                    // 广告页在暂停时间内不允许翻走
                    if ((type == TYPE_AD || type == TYPE_REMOVE_AD) && System.currentTimeMillis() - lastAdTime < lastAdContent.getPauseTime()) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the pause end from now; 0 seconds gives no pause. On an ad page, a positive pause
     * strips the ads and redraws at once. A pause of 0 marks the page for removal and flips
     * forward, so onFlipFinished removes the page once left. Example: 30 seconds keeps
     * fillScreenAdToPageList from inserting ad pages for 30 s.
     */
    public void pauseScreenAd(int seconds) {
        adPauseUntil = System.currentTimeMillis() + seconds * 1000;
        if (curPage.type == TYPE_AD) {
            if (seconds > 0) {
                pageView.clearBitmapCache();
                removeAdPages();
                pageView.drawCurPage();
            } else {
                removeAdOnLeave = true;
                pageNext();
            }
        }
    }

    public void setBatteryLevel(int level) {
        txtEngine.setBatteryLevel(level);
    }

    /**
     * Removes the bookmark at the current page if there is one. Otherwise it adds one with the
     * text of line lineIndex, provided the page has that line. Progress is in hundredths of a
     * percent: pageNo 4 of 20 pages gives 5 * 10000 / 20 = 2500.
     */
    public void toggleBookmark() {
        if (curPage == null) {
            Toast.makeText(context, "书签未添加成功", Toast.LENGTH_SHORT).show();
            return;
        }
        if (hasBookmark()) {
            this.bookmarkEngine.removeBookmark(context, bookShelfItem.getChapterIndex(), curPage.offset);
            Toast.makeText(context, "书签已删除", Toast.LENGTH_SHORT).show();
        } else {
            PageItem page = curPage;
            if (page != null) {
                List<TxtLine> lines = page.lines;
                if (lines != null && lines.size() > curPage.lineIndex) {
                    int progress = curChapter.getPageCount() > 0 ? (int) ((float) ((curPage.pageNo + 1) * 10000) / curChapter.getPageCount()) : 0;
                    BookmarkEngine engine = this.bookmarkEngine;
                    String chapterName = curChapter.getChapterName();
                    PageItem current = curPage;
                    engine.addBookmark(context, chapterName, current.lines.get(current.lineIndex).text, bookShelfItem.getChapterIndex(), progress, curPage.offset);
                    Toast.makeText(context, "书签已添加", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private boolean isFirstPage() {
        return !hasNextChapter() && curPage != null && curPages != null && curPage.index == 0;
    }

    /**
     * True only on the final page of a chapter that has no next chapter, which makes flipToNext
     * open recommendations.
     */
    private boolean isLastPage() {
        return !hasNextChapter() && curPage != null && curPages != null && curPage.index == curPages.size() - 1;
    }

    /**
     * Ads count as removed when either bv.isUserVip or adView2.isVipAdReady() returns true.
     */
    private boolean isAdRemoved() {
        ReadPageAdView2 screenAdView = this.adView2;
        boolean removed = screenAdView != null ? screenAdView.isVipAdReady() : false;
        return bv.isUserVip(context) || removed;
    }

    /**
     * Reads flipMode and the engine's background colour, so it must run after the engine exists.
     * The overlay image ends on top.
     */
    private void initPageView() {
        pageView.setFlipMode(flipMode);
        pageView.setBgColor(txtEngine.getBgColor());
        pageView.bringToFront();
        if (flipMode == FLIP_MODE_SCROLL) {
            headerImage.setVisibility(View.VISIBLE);
            tailImage.setVisibility(View.VISIBLE);
            headerImage.bringToFront();
            tailImage.bringToFront();
        } else {
            headerImage.setVisibility(View.GONE);
            tailImage.setVisibility(View.GONE);
        }
        overlayView.bringToFront();
    }

    private boolean hideDetail;

    /**
     * A reader opened with hideDetail gets no book detail page.
     */
    public void setHideDetail(boolean hideDetail) {
        this.hideDetail = hideDetail;
    }

    /**
     * The user became VIP: the ads stop, and a paying chapter on screen is downloaded again.
     */
    public void onVipChanged() {
        stopAds();
        if (isPayingShowing()) {
            reloadPayingChapter();
        }
    }

    public boolean isPayingShowing() {
        return payingView != null && payingView.isShowing();
    }

    /**
     * Redraws the current page, so its header and footer show the new time and battery.
     */
    public void onDetach() {
        if (pageView != null && curPage != null) {
            pageView.clearBitmapCache();
            pageView.drawCurPage();
        }
    }

    /**
     * Drops the shown state before the book is opened again (re-open through onNewIntent).
     */
    public void reset() {
        // A later openChapter loads the screen ad again because firstLoaded is false.
        // scrollSyncState 0 ends listen following.
        if (pageView != null) {
            pageView.resetScroll();
            pageView.clearBitmapCache();
        }
        firstLoaded = false;
        scrollSyncState = 0;
    }

}
