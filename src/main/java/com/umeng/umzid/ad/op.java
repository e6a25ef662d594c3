package com.umeng.umzid.ad;

/**
 * Speech state event from SpeechService, e.g. "onSpeakProgress", "close_speech", "no_next_chapter".
 */
public class op {
    private final String name;

    public op(String name) {
        this.name = name;
    }

    public String a() {
        return name;
    }
}
