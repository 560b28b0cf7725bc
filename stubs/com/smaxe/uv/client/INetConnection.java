// Stand-in for the JUV RTMP client's INetConnection: a connection and the listener of its events.
package com.smaxe.uv.client;

import java.util.Map;

public interface INetConnection {

    interface IListener {
        void onNetStatus(INetConnection source, Map<String, Object> info);

        void onAsyncError(INetConnection source, String message, Exception e);

        void onIOError(INetConnection source, String message);
    }

    class ListenerAdapter implements IListener {
        @Override
        public void onNetStatus(INetConnection source, Map<String, Object> info) {
        }

        @Override
        public void onAsyncError(INetConnection source, String message, Exception e) {
        }

        @Override
        public void onIOError(INetConnection source, String message) {
        }
    }

    boolean connected();

    void close();
}
