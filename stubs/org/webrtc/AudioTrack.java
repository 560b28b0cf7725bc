// Stand-in for WebRTC's AudioTrack: an audio track with its id; no sound is carried.
package org.webrtc;

public class AudioTrack {
    final String id;

    AudioTrack(String id) {
        this.id = id;
    }

    /**
     * Ignores enable and returns true; a WebRTC track really switches on or off.
     */
    public boolean setEnabled(boolean enable) {
        return true;
    }
}
