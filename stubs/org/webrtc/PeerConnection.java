// Stand-in for WebRTC's PeerConnection: makes offer/answer SDP text and host ICE candidates so signalling can run; no media flows.
package org.webrtc;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PeerConnection {
    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri) {
            this(uri, "", "");
        }

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }
    }

    // State types of the Observer; the stand-in reports no state changes.

    public enum SignalingState {
    }

    public enum IceConnectionState {
    }

    public enum IceGatheringState {
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();
    }

    private static final Random random = new Random();
    private static int nextPort = 50000;

    private final Observer observer;
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final long sessionId = random.nextLong() & Long.MAX_VALUE;
    private final String ufrag = Integer.toHexString(random.nextInt());
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private boolean closed;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public boolean addStream(MediaStream stream) {
        if (!localStreams.contains(stream)) {
            localStreams.add(stream);
        }
        return true;
    }

    /** An offer with an audio and a video section where a local track or the constraints ask for one. */
    public void createOffer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        List<String> kinds = new ArrayList<>();
        for (String kind : new String[]{"audio", "video"}) {
            String wanted = "OfferToReceive" + Character.toUpperCase(kind.charAt(0)) + kind.substring(1);
            if (hasLocalTrack(kind) || constraints.isTrue(wanted)) {
                kinds.add(kind);
            }
        }
        final SessionDescription offer = new SessionDescription(SessionDescription.Type.OFFER, describe(kinds));
        post(new Runnable() {
            public void run() {
                sdpObserver.onCreateSuccess(offer);
            }
        });
    }

    /** An answer with the sections of the remote offer; fails without one. */
    public void createAnswer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
            post(new Runnable() {
                public void run() {
                    sdpObserver.onCreateFailure("no remote offer to answer");
                }
            });
            return;
        }
        List<String> kinds = new ArrayList<>();
        for (String line : lines(remoteDescription)) {
            if (line.startsWith("m=")) {
                kinds.add(line.substring(2, line.indexOf(' ')));
            }
        }
        final SessionDescription answer = new SessionDescription(SessionDescription.Type.ANSWER, describe(kinds));
        post(new Runnable() {
            public void run() {
                sdpObserver.onCreateSuccess(answer);
            }
        });
    }

    /** Sets it, then gathers one host candidate per media section (each to Observer.onIceCandidate). */
    public void setLocalDescription(final SdpObserver sdpObserver, SessionDescription sdp) {
        localDescription = sdp;
        final List<IceCandidate> candidates = new ArrayList<>();
        for (String line : lines(sdp)) {
            if (line.startsWith("a=mid:")) {
                int index = candidates.size();
                candidates.add(new IceCandidate(line.substring(6), index,
                        "candidate:" + (index + 1) + " 1 udp 2122260223 127.0.0.1 " + (nextPort++) + " typ host"));
            }
        }
        post(new Runnable() {
            public void run() {
                sdpObserver.onSetSuccess();
                for (IceCandidate c : candidates) {
                    observer.onIceCandidate(c);
                }
            }
        });
    }

    /** Sets it; a remote stream that the SDP announces goes to Observer.onAddStream first. */
    public void setRemoteDescription(final SdpObserver sdpObserver, SessionDescription sdp) {
        remoteDescription = sdp;
        MediaStream stream = null;
        String kind = null;
        for (String line : lines(sdp)) {
            if (line.startsWith("m=")) {
                kind = line.substring(2, line.indexOf(' '));
            } else if (line.startsWith("a=msid:")) {
                String[] parts = line.substring(7).split(" ");
                if (stream == null) {
                    stream = new MediaStream(parts[0]);
                }
                if ("audio".equals(kind)) {
                    stream.addTrack(new AudioTrack(parts[1]));
                } else {
                    stream.addTrack(new VideoTrack(parts[1], null));
                }
            }
        }
        final MediaStream remoteStream = stream;
        post(new Runnable() {
            public void run() {
                if (remoteStream != null) {
                    observer.onAddStream(remoteStream);
                }
                sdpObserver.onSetSuccess();
            }
        });
    }

    /** False until a remote description is set. */
    public boolean addIceCandidate(IceCandidate candidate) {
        // The candidate is neither parsed nor applied, and true comes back for any candidate once
        // a remote description is set; WebRTC's addIceCandidate adds the candidate to the ICE
        // agent.
        return remoteDescription != null;
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    /** Closes the connection; nothing is reported after it. */
    public void dispose(boolean closeStreams) {
        // Only the closed flag is set, which makes post drop every callback still pending;
        // closeStreams is ignored and nothing is released, unlike WebRTC's dispose, which closes
        // the connection and frees its native object.
        closed = true;
    }

    private boolean hasLocalTrack(String kind) {
        for (MediaStream s : localStreams) {
            if (!("audio".equals(kind) ? s.audioTracks : s.videoTracks).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private String describe(List<String> kinds) {
        StringBuilder sb = new StringBuilder();
        sb.append("v=0\r\no=- ").append(sessionId).append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        for (String kind : kinds) {
            sb.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF ").append("audio".equals(kind) ? "111" : "96").append("\r\n");
            sb.append("c=IN IP4 0.0.0.0\r\na=ice-ufrag:").append(ufrag).append("\r\na=mid:").append(kind).append("\r\n");
            boolean sending = false;
            for (MediaStream s : localStreams) {
                if ("audio".equals(kind)) {
                    for (AudioTrack t : s.audioTracks) {
                        sb.append("a=msid:").append(s.label).append(' ').append(t.id).append("\r\n");
                        sending = true;
                    }
                } else {
                    for (VideoTrack t : s.videoTracks) {
                        sb.append("a=msid:").append(s.label).append(' ').append(t.id).append("\r\n");
                        sending = true;
                    }
                }
            }
            sb.append(sending ? "a=sendrecv\r\n" : "a=recvonly\r\n");
        }
        return sb.toString();
    }

    private static String[] lines(SessionDescription sdp) {
        return sdp.description.split("\r?\n");
    }

    private void post(final Runnable r) {
        // Observer callbacks here always run on the Android main thread, whereas WebRTC calls its
        // observers on its own signaling thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!closed) {
                    r.run();
                }
            }
        });
    }
}
