package com.umeng.umzid.ad;

/**
 * Listen-permission request from SpeechService, e.g. "requestPermission".
 */
public class np {
    private final String command;

    public np(String command) {
        this.command = command;
    }

    public String a() {
        return command;
    }
}
