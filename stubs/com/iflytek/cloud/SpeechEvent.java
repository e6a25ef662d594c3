// Stand-in for the iFlytek MSC speech SDK (not served by any registry): event ids and bundle keys.
package com.iflytek.cloud;

public class SpeechEvent {
    public static final int EVENT_SESSION_ID = 20001;
    public static final String KEY_EVENT_SESSION_ID = "session_id";
    public static final int EVENT_TTS_BUFFER = 21001;
    public static final String KEY_EVENT_TTS_BUFFER = "buffer";
}
