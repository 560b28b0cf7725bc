/*
 * connectToStreamServer takes a TURN URL and a WebSocket URL in one call, and the two boolean
 * queries report the connection and camera state.
 */
package com.garvazo.im.webrtc.library;

/**
 * What a screen calls on the WebRTC client: camera, signalling server connection and life cycle.
 */
public interface RtcSdkController {

    void openCamera();

    void connectToStreamServer(String turnUrl, String wsUrl);

    void disconnectToStreamServer();

    void onDestroy();

    void onPause();

    void onResume();

    void sendWSMessage(String msg);

    boolean isClientConnected();

    boolean isCameraOpen();
}
