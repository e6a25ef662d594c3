/*
 * Carries one state name fixed at construction; the name is a plain string, not a checked
 * constant.
 */
package com.umeng.umzid.ad;

/**
 * Speech state event from SpeechService, e.g. "onSpeakProgress", "close_speech", "no_next_chapter".
 */
public class SpeechStateEvent {
    private final String name;

    public SpeechStateEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
