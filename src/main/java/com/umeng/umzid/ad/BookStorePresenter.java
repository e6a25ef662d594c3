/*
 * One request method; clientType is passed through to the channel page load.
 */
package com.umeng.umzid.ad;

/**
 * Presenter of a book-store channel page.
 */
public interface BookStorePresenter {
    void loadChannelPage(int clientType);
}
