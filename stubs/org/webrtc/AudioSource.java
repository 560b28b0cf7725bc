// Stand-in for WebRTC's AudioSource: the microphone source; no audio is recorded.
package org.webrtc;

public class AudioSource {
    /**
     * Empty here; WebRTC's dispose frees the native audio source.
     */
    public void dispose() {
    }
}
