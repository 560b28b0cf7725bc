// Stand-in for WebRTC's PeerConnectionFactory: makes the stand-in streams, sources, tracks and peer connections; no native library is loaded.
package org.webrtc;

import android.content.Context;

import java.util.List;

public class PeerConnectionFactory {
    public static class Options {
    }

    // Tracing, field trials and hardware acceleration belong to the native engine, which the
    // stand-in does not have.

    public static void initializeInternalTracer() {
    }

    public static void initializeFieldTrials(String fieldTrials) {
    }

    public static boolean initializeAndroidGlobals(Context context, boolean initializeAudio,
                                                   boolean initializeVideo, boolean videoHwAcceleration) {
        // Always returns true without loading or initializing anything, unlike WebRTC, where this
        // call sets up the native engine's Android globals for the context.
        return true;
    }

    public static void stopInternalTracingCapture() {
    }

    public static void shutdownInternalTracer() {
    }

    public PeerConnectionFactory(Options options) {
    }

    public void setVideoHwAccelerationOptions(EglBase.Context localEglContext, EglBase.Context remoteEglContext) {
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    public VideoSource createVideoSource(VideoCapturer capturer) {
        return new VideoSource(capturer);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id, source);
    }

    /** The stand-in gathers host candidates only, so the ICE servers are not contacted. */
    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers,
                                               MediaConstraints constraints, PeerConnection.Observer observer) {
        return new PeerConnection(observer);
    }

    public void dispose() {
    }
}
