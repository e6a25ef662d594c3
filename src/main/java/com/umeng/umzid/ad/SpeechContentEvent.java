package com.umeng.umzid.ad;

import com.evveza.adreader.view.ReadPage.paging.ChapterContent2;

/**
 * Chapter content handed to SpeechService to be spoken.
 */
public class SpeechContentEvent {
    private final ChapterContent2 content;

    public SpeechContentEvent(ChapterContent2 content) {
        this.content = content;
    }

    public ChapterContent2 getContent() {
        return content;
    }
}
