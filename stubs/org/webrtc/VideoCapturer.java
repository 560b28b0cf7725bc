// Stand-in for WebRTC's VideoCapturer: a camera of the stand-in device; it keeps whether and at what size it captures.
package org.webrtc;

public class VideoCapturer {
    private final String deviceName;
    private boolean capturing;
    private int width;
    private int height;

    VideoCapturer(String deviceName) {
        this.deviceName = deviceName;
    }

    public void startCapture(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        // The framerate is ignored and no frames are produced; only the size is kept.
        capturing = true;
    }

    public void stopCapture() throws InterruptedException {
        capturing = false;
    }

    public void dispose() {
        capturing = false;
    }

    boolean isCapturing() {
        return capturing;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}
