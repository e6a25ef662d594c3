/*
 * An immutable snapshot sent whole, so the show and playing flags always arrive together with the
 * book id they belong to.
 */
package com.umeng.umzid.ad;

/**
 * Floating player state: whether the bubble is shown, whether speech is playing, and the book id.
 */
public class SpeechFloatingEvent {
    private final boolean show;
    private final boolean playing;
    private final int bookId;

    public SpeechFloatingEvent(boolean show, boolean playing, int bookId) {
        this.show = show;
        this.playing = playing;
        this.bookId = bookId;
    }

    public int getBookId() {
        return bookId;
    }

    public boolean isShow() {
        return show;
    }

    public boolean isPlaying() {
        return playing;
    }
}
