/*
 * Connection contract: connect takes the URI and the handler that receives every event, and
 * sendTextMessage, isConnected and disconnect act on that same connection.
 */
package com.garvazo.im.webrtc.library;

/**
 * A WebSocket client connection; its handler's callbacks run on the main thread.
 */
public interface WebSocket {

    void connect(String wsUri, ConnectionHandler wsHandler) throws WebSocketException;

    void disconnect();

    boolean isConnected();

    void sendTextMessage(String payload);

    interface ConnectionHandler {

        void onOpen();

        void onClose(int code, String reason);

        void onTextMessage(String payload);

        void onRawTextMessage(byte[] payload);

        void onBinaryMessage(byte[] payload);
    }
}
