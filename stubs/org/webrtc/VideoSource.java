// Stand-in for WebRTC's VideoSource: the frames of one capturer.
package org.webrtc;

public class VideoSource {
    final VideoCapturer capturer;

    VideoSource(VideoCapturer capturer) {
        this.capturer = capturer;
    }

    public void dispose() {
    }
}
