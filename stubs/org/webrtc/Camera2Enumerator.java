// Stand-in for WebRTC's Camera2Enumerator: the stand-in device's cameras (see CameraEnumerator).
package org.webrtc;

import android.content.Context;

public class Camera2Enumerator extends CameraEnumerator {
    public Camera2Enumerator(Context context) {
    }
}
