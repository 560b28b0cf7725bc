// Stand-in for the JUV RTMP client's NetStream: a stream exists only on a connected NetConnection, which the refused licence never gives.
package com.smaxe.uv.client;

public class NetStream {

    public NetStream(NetConnection connection) {
        if (!connection.connected()) {
            throw new IllegalStateException("NetConnection is not connected");
        }
    }

    public void attachAudio(IMicrophone microphone) {
    }

    public void attachCamera(ICamera camera, int snapshotMilliseconds) {
    }

    /**
     * This stub does nothing here, unlike JUV, which publishes the stream to the server.
     */
    public void publish(String name, String type) {
    }

    public void play(IVideo video, Object... args) {
    }

    public void close() {
    }
}
