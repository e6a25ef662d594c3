/*
 * Carries only a command string, fixed at construction and never changed afterwards.
 */
package com.umeng.umzid.ad;

/**
 * Listen-permission request from SpeechService, e.g. "requestPermission".
 */
public class SpeechPermissionEvent {
    private final String command;

    public SpeechPermissionEvent(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
