/*
 * Keeps the ordered candidates of one ad type and chooses the next one to load. getAdContent scans
 * the served list followed by the default list. The scan starts at pos, or just after the given
 * header, and skips any content that loadError has marked as failing until failExpires passes;
 * loadSuccess clears that mark. set, reset, setRandomPos and resetAdContentPos move the per-book
 * state and the start position between requests. The served rule fields have setters, and the
 * transient fields hold per-session state.
 */
package com.evveza.adreader.bean.ad;

import com.evveza.adreader.bean.read.ChapterAdsCfg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The candidates of one ad type with their failover and display rules. getAdContent picks the
 * content to show; a header from the list (the content that just failed or was shown) moves on to
 * the next one, then to the default list, and null means none is left.
 */
public class AdContentList {
    /**
     * The served candidates. pos, setRandomPos, resetAdContentPos and getAdContentTime work only
     * on this list, never on the default one.
     */
    private List<AdContent> adContentList;
    /**
     * Tried after every served content. Unlike setAdContentList, this setter does not reset pos.
     */
    private List<AdContent> defaultAdContentList;
    private int mode;
    // Failures of one content before it is skipped, and for how many seconds it stays skipped.
    private int failThreshold;
    private int failExpires;
    private int retryCount;
    // Chapters from the start of a book that show no ad.
    private int displayFlag;
    private int enableMatNotify;
    private int way;
    // Shows allowed per day (0 = no limit).
    private int times;
    private int firstShowPage;
    private int isMultiLevel;
    private int adPosition;
    private int showDislike;
    private int dislikeTime;

    private transient int typeId;
    private transient boolean status;
    private transient int bookId;
    private transient int chapterId;
    /**
     * The start index for a scan that has no header. It is counted in the combined list, where the
     * served contents come first, so an index taken from the served list points to the same
     * content there.
     */
    private transient int pos;
    /**
     * Created on the first loadError. For each content, [0] counts its failures and [1] holds the
     * time of the last failure in millis. AdContent defines no equals, so the keys are matched by
     * identity.
     */
    private transient Map<AdContent, long[]> failures;

    public AdContentList(int typeId) {
        this.typeId = typeId;
    }

    public boolean isStatus() {
        return status;
    }

    public void set(int bookId, int chapterId, boolean status) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.status = status;
    }

    public int getBookId() {
        return bookId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public AdContent getAdContent(AdContent header) {
        // Rebuilt on every call, so list changes made through the setters take effect at once.
        List<AdContent> all = new ArrayList<>();
        if (adContentList != null) {
            all.addAll(adContentList);
        }
        if (defaultAdContentList != null) {
            all.addAll(defaultAdContentList);
        }
        // A header from outside the list (fetched on its own) is shown as it is.
        if (header != null && !all.contains(header)) {
            return header;
        }
        // For example, with served [A,B,C] and default [D]: header B starts the scan at 2 and
        // returns C, or D if C is failing. Header D starts at 4 and returns null. With no header
        // and pos 1, the scan starts at B.
        int start = header == null ? pos : all.indexOf(header) + 1;
        // Math.max stops a start below 0 from indexing out of range; a start past the end returns
        // null.
        for (int i = Math.max(start, 0); i < all.size(); i++) {
            if (!isFailing(all.get(i))) {
                return all.get(i);
            }
        }
        return null;
    }

    public AdContent getAdContent(AdContent header, String sdkAdId) {
        return getAdContent(header);
    }

    private boolean isFailing(AdContent content) {
        long[] failure = failures == null ? null : failures.get(content);
        // A zero or negative threshold turns skipping off. For example, with threshold 3 and
        // expires 60, the third failure skips the content for 60 seconds, counted from that
        // failure.
        if (failure == null || failThreshold <= 0 || failure[0] < failThreshold) {
            return false;
        }
        // Multiplying by 1000L in long keeps a large number of expiry seconds from overflowing
        // int.
        return System.currentTimeMillis() - failure[1] < failExpires * 1000L;
    }

    /**
     * No ad on a VIP chapter (flag) or on the first displayFlag chapters of a book.
     */
    public boolean showAd(boolean flag, int chapterOrder, ChapterAdsCfg chapterAdsCfg) {
        if (flag) {
            return false;
        }
        // For example, displayFlag 3 gives no ad on chapter orders 0, 1 and 2, and ads from order
        // 3 onward.
        return chapterOrder >= displayFlag;
    }

    public void loadError(AdContent content) {
        if (failures == null) {
            failures = new HashMap<>();
        }
        long[] failure = failures.get(content);
        if (failure == null) {
            failure = new long[2];
            failures.put(content, failure);
        }
        // Each failure raises the count and restarts the expiry window from now.
        failure[0]++;
        failure[1] = System.currentTimeMillis();
    }

    public void loadSuccess(AdContent content) {
        if (failures != null) {
            // A single success forgets every earlier failure of this content.
            failures.remove(content);
        }
    }

    /**
     * The action (reward) ad can be offered once the list is loaded and holds a content.
     */
    public boolean checkActionAdContentState() {
        return status && !isAdListEmpty();
    }

    public boolean isEnableMatNotify() {
        return enableMatNotify == 1;
    }

    /**
     * The reward time, in seconds, of the first content.
     */
    public int getAdContentTime() {
        if (isAdListEmpty()) {
            return 0;
        }
        // Only the first served content counts here, not the one that pos points to.
        return adContentList.get(0).getTime();
    }

    public boolean isSiteMultiLevel() {
        return isMultiLevel == 1;
    }

    public void resetAdContentPos(AdContent content, String sdkAdId) {
        // A content found only in the default list leaves pos unchanged.
        if (adContentList != null && adContentList.contains(content)) {
            pos = adContentList.indexOf(content);
        }
    }

    public void setRandomPos() {
        // Spreads the starting point across the served contents; with 4 contents, pos is 0 to 3.
        pos = isAdListEmpty() ? 0 : new Random().nextInt(adContentList.size());
    }

    public boolean isAdListEmpty() {
        return adContentList == null || adContentList.isEmpty();
    }

    public void reset() {
        // The rule fields and the failure records are kept as they are.
        status = false;
        bookId = 0;
        chapterId = 0;
        pos = 0;
    }

    public List<AdContent> getAdContentList() {
        return adContentList;
    }

    public void setAdContentList(List<AdContent> adContentList) {
        this.adContentList = adContentList;
        // pos is reset because an old index could point past the end of the new list, or at a
        // different content.
        pos = 0;
    }

    public List<AdContent> getDefaultAdContentList() {
        return defaultAdContentList;
    }

    public void setDefaultAdContentList(List<AdContent> defaultAdContentList) {
        this.defaultAdContentList = defaultAdContentList;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getFailThreshold() {
        return failThreshold;
    }

    public void setFailThreshold(int failThreshold) {
        this.failThreshold = failThreshold;
    }

    public int getFailExpires() {
        return failExpires;
    }

    public void setFailExpires(int failExpires) {
        this.failExpires = failExpires;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getDisplayFlag() {
        return displayFlag;
    }

    public void setDisplayFlag(int displayFlag) {
        this.displayFlag = displayFlag;
    }

    public int getEnableMatNotify() {
        return enableMatNotify;
    }

    public void setEnableMatNotify(int enableMatNotify) {
        this.enableMatNotify = enableMatNotify;
    }

    public int getWay() {
        return way;
    }

    public void setWay(int way) {
        this.way = way;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getFirstShowPage() {
        return firstShowPage;
    }

    public void setFirstShowPage(int firstShowPage) {
        this.firstShowPage = firstShowPage;
    }

    public int getIsMultiLevel() {
        return isMultiLevel;
    }

    public void setIsMultiLevel(int isMultiLevel) {
        this.isMultiLevel = isMultiLevel;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    public int getShowDislike() {
        return showDislike;
    }

    public void setShowDislike(int showDislike) {
        this.showDislike = showDislike;
    }

    public int getDislikeTime() {
        return dislikeTime;
    }

    public void setDislikeTime(int dislikeTime) {
        this.dislikeTime = dislikeTime;
    }
}
