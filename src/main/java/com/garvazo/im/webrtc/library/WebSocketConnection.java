/*
 * Implements WebSocket over Java-WebSocket. Each connect builds a new WebSocketClient whose
 * callbacks run on the library's own thread. Those callbacks repost every event through one
 * main-looper Handler to the given ConnectionHandler. Only the latest client is kept, and
 * isConnected, sendTextMessage and disconnect all act on it. A connect made once the old client is
 * no longer open replaces that client.
 */
package com.garvazo.im.webrtc.library;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

/**
 * A WebSocket client on Java-WebSocket. connect returns at once; opening, messages and the close
 * (also a failed connect) reach the handler in order on the main thread.
 */
public class WebSocketConnection implements WebSocket {
    /**
     * All events go through this single Handler, so they run on the main thread in the order the
     * library raised them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebSocketClient client;

    @Override
    public void connect(String wsUri, final ConnectionHandler wsHandler) throws WebSocketException {
        // Only the open state is checked, so a client that has closed or has not finished opening
        // can be replaced by a new connect.
        if (isConnected()) {
            throw new WebSocketException("already connected");
        }
        URI uri;
        try {
            uri = new URI(wsUri);
        } catch (URISyntaxException e) {
            throw new WebSocketException("invalid WebSocket URI: " + wsUri);
        }
        client = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        wsHandler.onOpen();
                    }
                });
            }

            @Override
            public void onMessage(final String message) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        wsHandler.onTextMessage(message);
                    }
                });
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                // The bytes are copied into an array on the library thread, so the posted task
                // never reads the ByteBuffer later; get moves the buffer's position to its limit.
                final byte[] payload = new byte[bytes.remaining()];
                bytes.get(payload);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        wsHandler.onBinaryMessage(payload);
                    }
                });
            }

            @Override
            public void onClose(final int code, final String reason, boolean remote) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        wsHandler.onClose(code, reason);
                    }
                });
            }

            @Override
            public void onError(Exception ex) {
                // onClose follows every error that ends the connection.
            }
        };
        client.connect();
    }

    @Override
    public void disconnect() {
        if (client != null) {
            // Does nothing when connect was never called, because client stays null until then.
            client.close();
        }
    }

    @Override
    public boolean isConnected() {
        return client != null && client.isOpen();
    }

    @Override
    public void sendTextMessage(String payload) {
        // Precondition: connect has been called; before that, client is null.
        client.send(payload);
    }
}
