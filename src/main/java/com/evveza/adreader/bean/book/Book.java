/*
 * Models a single book that Gson maps from JSON, as the SerializedName annotation shows: mostly
 * private fields behind plain getters and setters, two public fields, tag and words, with no
 * accessors, a nested BookChapterInfo, and a recommendList holding further Book objects of the
 * same shape. Setters store values unchanged and no method checks ranges or ties fields together,
 * so counts such as chapterCount and maxFreeCount are not kept consistent here. Fields never set
 * keep Java defaults: 0 for the numbers, null for the Strings, chapterInfo and recommendList.
 */
package com.evveza.adreader.bean.book;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Book {
    /**
     * id, wapBookId and latestChapterId are separate ints; nothing in this class links one to
     * another, and each reads 0 until set.
     */
    private int id;
    private String bookName;
    private String authorName;
    private String intro;
    private String bookPic;
    /**
     * Held as a float, not an int, so it can carry a fractional value; any rounding for display is
     * up to the caller.
     */
    private float readers;
    private String recommend;
    /**
     * isFee, isVipFree, showTag and fullFlag are ints rather than booleans; the class accepts any
     * int for them and gives their values no meaning.
     */
    private int isFee;
    private int chapterCount;
    private int maxFreeCount;
    /**
     * classify and classifySecond are numeric codes next to the name strings classifyName and
     * classifySecondName, and the setters update each one independently, so a code and its name
     * can disagree if only one is set.
     */
    private int classify;
    private int classifySecond;
    private String classifySecondName;
    private int isVipFree;
    private int showTag;
    private String iconUrl;
    private int status;
    /**
     * The annotation fixes the JSON key as tag whatever field naming policy the Gson instance
     * uses; the field is public and has no getter or setter.
     */
    @SerializedName("tag")
    public String tag;
    private String source;
    private int templateId;
    private int latestChapterId;
    private String latestChapterName;
    /**
     * updateTime, createTime and cpsBookUpdateTime are kept as raw Strings; no parsing or format
     * check happens in this class.
     */
    private String updateTime;
    private String createTime;
    private String classifyName;
    private String copyrightName;
    /**
     * extendstr and extendstr2 are Strings passed through unchanged, with no structure imposed
     * here.
     */
    private String extendstr;
    private int unitCprice;
    private String cpsBookUpdateTime;
    private int deliveryChapterCount;
    private int deliveryChapterCountEffect;
    private int group;
    /**
     * Nested object that stays null unless set, so callers of getChapterInfo must handle null.
     */
    private BookChapterInfo chapterInfo;
    private int fullFlag;
    /**
     * words_desc is a String with accessors while words is a public int with none; neither is
     * computed from the other here.
     */
    private String words_desc;
    public int words;
    private int wapBookId;
    private String extendstr2;
    /**
     * Each entry is itself a Book, so recommendations can carry their own recommendList in turn,
     * to any depth the data gives.
     */
    private List<Book> recommendList;

    public String getAuthorName() {
        return authorName;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookPic() {
        return bookPic;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public BookChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    public int getClassify() {
        return classify;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public int getClassifySecond() {
        return classifySecond;
    }

    public String getClassifySecondName() {
        return classifySecondName;
    }

    public String getCopyrightName() {
        return copyrightName;
    }

    public String getCpsBookUpdateTime() {
        return cpsBookUpdateTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDeliveryChapterCount() {
        return deliveryChapterCount;
    }

    public int getDeliveryChapterCountEffect() {
        return deliveryChapterCountEffect;
    }

    public String getExtendstr() {
        return extendstr;
    }

    public String getExtendstr2() {
        return extendstr2;
    }

    public int getFullFlag() {
        return fullFlag;
    }

    public int getGroup() {
        return group;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public int getIsFee() {
        return isFee;
    }

    public int getIsVipFree() {
        return isVipFree;
    }

    public int getLatestChapterId() {
        return latestChapterId;
    }

    public String getLatestChapterName() {
        return latestChapterName;
    }

    public int getMaxFreeCount() {
        return maxFreeCount;
    }

    public float getReaders() {
        return readers;
    }

    public String getRecommend() {
        return recommend;
    }

    /**
     * Returns the stored list reference, not a copy, so changes made through it alter this Book.
     */
    public List<Book> getRecommendList() {
        return recommendList;
    }

    public int getShowTag() {
        return showTag;
    }

    public String getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public int getTemplateId() {
        return templateId;
    }

    public int getUnitCprice() {
        return unitCprice;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getWapBookId() {
        return wapBookId;
    }

    public String getWords_desc() {
        return words_desc;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookPic(String bookPic) {
        this.bookPic = bookPic;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setChapterInfo(BookChapterInfo chapterInfo) {
        this.chapterInfo = chapterInfo;
    }

    public void setClassify(int classify) {
        this.classify = classify;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public void setClassifySecond(int classifySecond) {
        this.classifySecond = classifySecond;
    }

    public void setClassifySecondName(String classifySecondName) {
        this.classifySecondName = classifySecondName;
    }

    public void setCopyrightName(String copyrightName) {
        this.copyrightName = copyrightName;
    }

    public void setCpsBookUpdateTime(String cpsBookUpdateTime) {
        this.cpsBookUpdateTime = cpsBookUpdateTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeliveryChapterCount(int deliveryChapterCount) {
        this.deliveryChapterCount = deliveryChapterCount;
    }

    public void setDeliveryChapterCountEffect(int deliveryChapterCountEffect) {
        this.deliveryChapterCountEffect = deliveryChapterCountEffect;
    }

    public void setExtendstr(String extendstr) {
        this.extendstr = extendstr;
    }

    public void setExtendstr2(String extendstr2) {
        this.extendstr2 = extendstr2;
    }

    public void setFullFlag(int fullFlag) {
        this.fullFlag = fullFlag;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIsFee(int isFee) {
        this.isFee = isFee;
    }

    public void setIsVipFree(int isVipFree) {
        this.isVipFree = isVipFree;
    }

    public void setLatestChapterId(int latestChapterId) {
        this.latestChapterId = latestChapterId;
    }

    public void setLatestChapterName(String latestChapterName) {
        this.latestChapterName = latestChapterName;
    }

    public void setMaxFreeCount(int maxFreeCount) {
        this.maxFreeCount = maxFreeCount;
    }

    public void setReaders(float readers) {
        this.readers = readers;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    /**
     * The list is kept by reference, so later changes to the caller's list show through
     * getRecommendList.
     */
    public void setRecommendList(List<Book> recommendList) {
        this.recommendList = recommendList;
    }

    public void setShowTag(int showTag) {
        this.showTag = showTag;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public void setUnitCprice(int unitCprice) {
        this.unitCprice = unitCprice;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setWapBookId(int wapBookId) {
        this.wapBookId = wapBookId;
    }

    public void setWords_desc(String words_desc) {
        this.words_desc = words_desc;
    }
}
