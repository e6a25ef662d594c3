/*
 * Wraps AudioManager focus for music playback: request asks for full focus with this object as the
 * callback, and abandon gives it back. Each focus change the system sends is forwarded to
 * whichever listeners are set at that moment. Both listeners are optional and can be set before or
 * after request.
 */
package com.evveza.adreader.service.speech;

import android.content.Context;
import android.media.AudioManager;

/**
 * Asks AudioManager for music focus and passes each focus change on. A permanent loss is also
 * reported to the loss listener.
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    private final AudioManager audioManager;
    private FocusLossListener focusLossListener;
    private FocusChangeListener focusChangeListener;

    public interface FocusLossListener {
        void onFocusLoss(int focusChange);
    }

    public interface FocusChangeListener {
        void onChange(int focusChange);
    }

    public AudioFocusManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setFocusLossListener(FocusLossListener focusLossListener) {
        this.focusLossListener = focusLossListener;
    }

    public void setFocusChangeListener(FocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    /**
     * True only for AUDIOFOCUS_REQUEST_GRANTED; any other result gives false.
     */
    public boolean request() {
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Passes the same listener object that request registered, so the system can match the two.
     */
    public void abandon() {
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Transient losses and ducking never reach the loss listener; only the change listener
        // sees them.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS && focusLossListener != null) {
            focusLossListener.onFocusLoss(focusChange);
        }
        if (focusChangeListener != null) {
            focusChangeListener.onChange(focusChange);
        }
    }
}
