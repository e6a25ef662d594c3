/*
 * Receives one of three outcomes of a channel load: the page, an empty-data error or a no-network
 * error. Each error comes with a code and a message.
 */
package com.umeng.umzid.ad;

/**
 * View of a book-store channel page: gets the loaded page or the error of the load.
 */
public interface BookStoreView extends BaseView<BookStorePresenter> {

    void loadSuccess(AdNameFeedPage page);

    void loadErrorNoData(int code, String msg);

    void loadErrorNoNet(int code, String msg);
}
