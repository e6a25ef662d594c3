package com.umeng.umzid.ad;

/**
 * Floating player state: b() whether the bubble is shown, c() whether speech is playing, a() the
 * book id.
 */
public class mp {
    private final boolean show;
    private final boolean playing;
    private final int bookId;

    public mp(boolean show, boolean playing, int bookId) {
        this.show = show;
        this.playing = playing;
        this.bookId = bookId;
    }

    public int a() {
        return bookId;
    }

    public boolean b() {
        return show;
    }

    public boolean c() {
        return playing;
    }
}
