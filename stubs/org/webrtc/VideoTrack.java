// Stand-in for WebRTC's VideoTrack: a video track; a renderer added while its camera captures gets a frame (of the capture size).
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class VideoTrack {
    final String id;
    private final VideoSource source;
    private final List<VideoRenderer> renderers = new ArrayList<>();
    private boolean enabled = true;

    /** source is null for a remote track, whose frames never arrive in the stand-in. */
    VideoTrack(String id, VideoSource source) {
        this.id = id;
        this.source = source;
    }

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    public void addRenderer(VideoRenderer renderer) {
        renderers.add(renderer);
        VideoCapturer capturer = source == null ? null : source.capturer;
        // A renderer gets only this single frame, when it is added; WebRTC keeps delivering every
        // captured frame to every renderer.
        if (enabled && renderer.callbacks != null && capturer != null && capturer.isCapturing()) {
            renderer.callbacks.renderFrame(capturer.getWidth(), capturer.getHeight());
        }
    }
}
