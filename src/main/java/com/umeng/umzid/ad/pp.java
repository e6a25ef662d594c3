package com.umeng.umzid.ad;

/**
 * Switches listening on (true) or off (false).
 */
public class pp {
    private final boolean play;

    public pp(boolean play) {
        this.play = play;
    }

    public boolean a() {
        return play;
    }
}
