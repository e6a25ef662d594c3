package com.umeng.umzid.ad;

import com.evveza.adreader.view.ReadPage.paging.ReaderChapter;

/**
 * Chapter content handed to SpeechService to be spoken.
 */
public class kp {
    private final ReaderChapter content;

    public kp(ReaderChapter content) {
        this.content = content;
    }

    public ReaderChapter a() {
        return content;
    }
}
