// Stand-in for WebRTC's SdpObserver: told when a session description is created or set (on the main thread).
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
