/*
 * An immutable one-flag event; isPlay returns the value given at construction.
 */
package com.umeng.umzid.ad;

/**
 * Switches listening on (true) or off (false).
 */
public class SpeechSwitchEvent {
    private final boolean play;

    public SpeechSwitchEvent(boolean play) {
        this.play = play;
    }

    public boolean isPlay() {
        return play;
    }
}
