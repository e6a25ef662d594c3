/*
 * Holds a chapter's price and the user's balance as ints, behind getters only. Comparing them, for
 * example price 30 against balance 20, is left to callers.
 */
package com.evveza.adreader.bean.chapter;

/**
 * Pay state of a chapter the user has not bought: set only on chapters that show the paying page.
 */
public class DLChapterPayInfo {
    private int chapterId;
    private int price;
    private int balance;

    public int getChapterId() {
        return chapterId;
    }

    public int getPrice() {
        return price;
    }

    public int getBalance() {
        return balance;
    }
}
