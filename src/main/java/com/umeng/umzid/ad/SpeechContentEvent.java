/*
 * Carries one ReaderChapter fixed at construction; the event stores the chapter reference as
 * given.
 */
package com.umeng.umzid.ad;

import com.evveza.adreader.view.ReadPage.paging.ReaderChapter;

/**
 * Chapter content handed to SpeechService to be spoken.
 */
public class SpeechContentEvent {
    private final ReaderChapter content;

    public SpeechContentEvent(ReaderChapter content) {
        this.content = content;
    }

    public ReaderChapter getContent() {
        return content;
    }
}
