/*
 * Keeps the device audio in call mode between init() and close(). init() records the current mode,
 * speakerphone and mute state before changing them, and close() writes exactly those values back.
 * The initialized flag pairs the two calls: a repeated call does nothing, and close() acts only
 * after an init().
 */
package com.garvazo.im.webrtc.library;

import android.content.Context;
import android.media.AudioManager;

/**
 * Puts the audio system in call mode for the length of a call: communication mode, speakerphone
 * on unless a wired headset is plugged, microphone unmuted. close() restores what init() found.
 */
public class AppRTCAudioManager {
    private final AudioManager audioManager;
    private final Runnable onStateChangeListener;
    /**
     * Without this guard, a second init() would save the call-mode values over the originals, and
     * a close() before init() would apply the fields' defaults.
     */
    private boolean initialized = false;
    private int savedAudioMode;
    private boolean savedIsSpeakerPhoneOn;
    private boolean savedIsMicrophoneMute;

    private AppRTCAudioManager(Context context, Runnable deviceStateChangeListener) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        onStateChangeListener = deviceStateChangeListener;
    }

    public static AppRTCAudioManager create(Context context, Runnable deviceStateChangeListener) {
        return new AppRTCAudioManager(context, deviceStateChangeListener);
    }

    @SuppressWarnings("deprecation")
    public void init() {
        if (initialized) {
            return;
        }
        savedAudioMode = audioManager.getMode();
        savedIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
        savedIsMicrophoneMute = audioManager.isMicrophoneMute();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setMicrophoneMute(false);
        // The route is chosen once, here; plugging or unplugging a headset later does not change
        // it.
        audioManager.setSpeakerphoneOn(!audioManager.isWiredHeadsetOn());
        initialized = true;
        // Runs only on an init() that actually switched; the listener may be null.
        if (onStateChangeListener != null) {
            onStateChangeListener.run();
        }
    }

    @SuppressWarnings("deprecation")
    public void close() {
        if (!initialized) {
            return;
        }
        audioManager.setSpeakerphoneOn(savedIsSpeakerPhoneOn);
        audioManager.setMicrophoneMute(savedIsMicrophoneMute);
        audioManager.setMode(savedAudioMode);
        initialized = false;
    }
}
