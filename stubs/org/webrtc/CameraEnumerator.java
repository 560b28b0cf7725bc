// Stand-in for WebRTC's CameraEnumerator: the stand-in device has a front and a back camera.
package org.webrtc;

import java.util.Arrays;

public abstract class CameraEnumerator {
    /**
     * Fixed names; WebRTC's enumerators list the device's actual cameras.
     */
    private static final String[] DEVICE_NAMES = {"front", "back"};

    public String[] getDeviceNames() {
        return DEVICE_NAMES.clone();
    }

    public boolean isFrontFacing(String deviceName) {
        return "front".equals(deviceName);
    }

    /** A capturer for the named camera, or null when there is no such camera. */
    public VideoCapturer createCapturer(String deviceName, Object eventsHandler) {
        return Arrays.asList(DEVICE_NAMES).contains(deviceName) ? new VideoCapturer(deviceName) : null;
    }
}
