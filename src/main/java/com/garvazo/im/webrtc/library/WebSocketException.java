/*
 * The exception is checked, so every caller of connect must handle these refusals.
 */
package com.garvazo.im.webrtc.library;

/**
 * A connect that cannot start: a malformed URI, or a connection that is already open.
 */
public class WebSocketException extends Exception {

    public WebSocketException(String message) {
        super(message);
    }
}
