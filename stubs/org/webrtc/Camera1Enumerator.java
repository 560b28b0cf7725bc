// Stand-in for WebRTC's Camera1Enumerator: the stand-in device's cameras (see CameraEnumerator).
package org.webrtc;

public class Camera1Enumerator extends CameraEnumerator {
    public Camera1Enumerator(boolean captureToTexture) {
    }
}
