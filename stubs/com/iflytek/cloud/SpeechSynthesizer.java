// Stand-in for the iFlytek MSC speech SDK (not served by any registry): the synthesizer. It takes the text it is
// given and reports begin, progress (positions within that text, paced by the "speed" parameter) and completion
// to the listener on the main thread; the sound itself is handed on to Android's TextToSpeech when one is ready.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    /** Characters reported per progress step. */
    private static final int STEP = 10;

    private static SpeechSynthesizer synthesizer;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private TextToSpeech tts;
    private boolean ttsReady;

    private String text;
    private SynthesizerListener listener;
    private int position;
    private boolean speaking;
    private boolean paused;

    /**
     * Progress comes from a timer, 10 characters a step, about 2 seconds a step at speed 50,
     * whereas the iFlytek SDK reports the position of the audio played; onBufferProgress and
     * onEvent are never called here.
     */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!speaking || paused) {
                return;
            }
            int begin = position;
            int end = Math.min(text.length(), begin + STEP);
            position = end;
            SynthesizerListener l = listener;
            if (l != null) {
                l.onSpeakProgress(text.length() == 0 ? 100 : end * 100 / text.length(), begin, end);
            }
            if (!speaking || paused || l != listener) {
                return;
            }
            if (position >= text.length()) {
                speaking = false;
                if (l != null) {
                    l.onCompleted(null);
                }
            } else {
                handler.postDelayed(this, stepMillis(Math.min(STEP, text.length() - position)));
            }
        }
    };

    private SpeechSynthesizer(Context context, final InitListener initListener) {
        try {
            tts = new TextToSpeech(context.getApplicationContext(), status -> {
                ttsReady = status == TextToSpeech.SUCCESS;
            });
        } catch (Throwable e) {
            tts = null;
        }
        if (initListener != null) {
            // Init always reports 0 (success), even if TextToSpeech could not be built, where the
            // iFlytek SDK passes its error code.
            handler.post(() -> initListener.onInit(0));
        }
    }

    public static synchronized SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        if (synthesizer == null) {
            synthesizer = new SpeechSynthesizer(context, initListener);
        }
        return synthesizer;
    }

    public static SpeechSynthesizer getSynthesizer() {
        return synthesizer;
    }

    /** A null value clears that parameter; "params" with null clears them all. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        this.text = text == null ? "" : text;
        this.listener = listener;
        position = 0;
        speaking = true;
        paused = false;
        handler.post(() -> {
            if (speaking && this.listener == listener && listener != null) {
                listener.onSpeakBegin();
            }
        });
        say();
        handler.postDelayed(step, stepMillis(Math.min(STEP, this.text.length())));
        return 0;
    }

    public void stopSpeaking() {
        speaking = false;
        paused = false;
        handler.removeCallbacks(step);
        if (tts != null && ttsReady) {
            tts.stop();
        }
    }

    public void pauseSpeaking() {
        if (!speaking || paused) {
            return;
        }
        paused = true;
        handler.removeCallbacks(step);
        if (tts != null && ttsReady) {
            tts.stop();
        }
        if (listener != null) {
            listener.onSpeakPaused();
        }
    }

    public void resumeSpeaking() {
        if (!speaking || !paused) {
            return;
        }
        paused = false;
        if (listener != null) {
            listener.onSpeakResumed();
        }
        say();
        handler.postDelayed(step, stepMillis(Math.min(STEP, text.length() - position)));
    }

    /** True from startSpeaking until the text is done or stopped, paused included. */
    public boolean isSpeaking() {
        return speaking;
    }

    /**
     * With no ready TextToSpeech nothing is heard, yet progress and completion still run as if the
     * text were spoken.
     */
    private void say() {
        if (tts != null && ttsReady) {
            tts.setSpeechRate(speed() / 50f);
            tts.speak(text.substring(position), TextToSpeech.QUEUE_FLUSH, null, "msc");
        }
    }

    /** "speed" 0..100, 50 = normal = 5 characters a second. */
    private int speed() {
        try {
            return Math.max(1, Integer.parseInt(params.get("speed")));
        } catch (Exception e) {
            return 50;
        }
    }

    private long stepMillis(int chars) {
        return Math.max(1, chars) * 10000L / speed();
    }
}
