/*
 * Lists every endpoint as an absolute URL held in the url field, which ActionUrl.getUrl reads
 * before adding the common fields and the signature. The constant names are what the API classes
 * pass around. When a server base is set, ActionUrl.route rewrites each of these URLs under it.
 */
package com.evveza.adreader.service.api.action;

/**
 * The server's endpoints. ActionUrl.getUrl(context, type, params) signs one of them.
 */
public enum ActionType {
    searchIndex("https://api.bookapp.example/api/search/index"),
    searchCondition("https://api.bookapp.example/api/search/condition"),
    searchByKeyword("https://api.bookapp.example/api/search/keyword"),
    bookStorePageSignle("https://api.bookapp.example/api/bookstore/page"),
    appInfo("https://api.bookapp.example/api/app/info"),
    registerPush("https://api.bookapp.example/api/push/register"),
    setFirstBook("https://api.bookapp.example/api/book/first"),
    autoBuyState("https://api.bookapp.example/api/book/autoBuy"),
    bookDetail("https://api.bookapp.example/api/book/detail"),
    chapterList("https://api.bookapp.example/api/chapter/list"),
    chapterContent("https://api.bookapp.example/api/chapter/content"),
    shelfUpload("https://api.bookapp.example/api/shelf/upload"),
    shelfCheckUpdate("https://api.bookapp.example/api/shelf/checkUpdate"),
    shelfPull("https://api.bookapp.example/api/shelf/pull"),
    cloudyUpdate("https://api.bookapp.example/api/cloudy/update"),
    cloudyProgress("https://api.bookapp.example/api/cloudy/progress"),
    cloudyList("https://api.bookapp.example/api/cloudy/list"),
    userVipInfo("https://api.bookapp.example/api/user/vipInfo"),
    userSex("https://api.bookapp.example/api/user/sex"),
    exchangeVip("https://api.bookapp.example/api/user/exchangeVip"),
    logout("https://api.bookapp.example/api/user/logout"),
    loginByPhone("https://api.bookapp.example/api/user/login/phone"),
    phoneCode("https://api.bookapp.example/api/user/phoneCode"),
    loginByPhoneCode("https://api.bookapp.example/api/user/login/code"),
    loginByQq("https://api.bookapp.example/api/user/login/qq"),
    loginByWeChat("https://api.bookapp.example/api/user/login/wechat"),
    newUserPopConfig("https://api.bookapp.example/api/read/newUserPop"),
    userReadConfig("https://api.bookapp.example/api/read/userConfig"),
    readTaskConf("https://api.bookapp.example/api/task/readConf"),
    readTaskReward("https://api.bookapp.example/api/task/readReward"),
    /**
     * The ad endpoints sit on a different host from the rest; route keeps the host as the first
     * path segment under the base, so both groups stay distinct there.
     */
    adContent("https://ads.example/api/ad/content"),
    adContentList("https://ads.example/api/ad/list"),
    adRewardNotify("https://ads.example/api/ad/reward/notify");

    /**
     * Package-private and final: code in this package reads it, and each constant's URL is fixed
     * once the enum is loaded.
     */
    final String url;

    ActionType(String url) {
        this.url = url;
    }
}
