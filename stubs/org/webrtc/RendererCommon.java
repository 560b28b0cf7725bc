// Stand-in for WebRTC's RendererCommon: the renderer events interface.
package org.webrtc;

public class RendererCommon {
    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int width, int height, int rotation);
    }
}
