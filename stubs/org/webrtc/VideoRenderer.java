// Stand-in for WebRTC's VideoRenderer: hands a track's frames to its callbacks (frames carry only their size here).
package org.webrtc;

public class VideoRenderer {
    public interface Callbacks {
        void renderFrame(int width, int height);
    }

    final Callbacks callbacks;

    public VideoRenderer(Callbacks callbacks) {
        this.callbacks = callbacks;
    }
}
