/*
 * Runs a multi-party WebRTC call in which one local camera and microphone stream is shared with up
 * to three remote peers, each shown in its own renderer. openCamera must run first: it builds the
 * factory and the local stream, and connectToStreamServer refuses to run while the factory is
 * null. connectToStreamServer fetches ICE servers on a background thread and then opens the
 * websocket. Incoming JSON events are parsed and dispatched on the UI thread. They create or look
 * up one Client (a PeerConnection) per remote id in the shared clients list, and those Clients
 * send their offers, answers and candidates back through the same socket.
 */
package com.garvazo.im.webrtc.library;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.garvazo.im.utils.SharedUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * RTCClient
 */
public class MutilAppRTCClient implements RtcSdkController {
    private static final String TAG = MutilAppRTCClient.class.getSimpleName();
    /**
     * Track ids given to the local video and audio tracks that are added to the shared local
     * stream.
     */
    public static final String VIDEO_TRACK_ID = "ARDAMSv0";
    public static final String AUDIO_TRACK_ID = "ARDAMSa0";
    private Activity activity;
    private RtcSdkEvents events;
    /**
     * Created on the first connectToStreamServer call and reused by later connects; sendMessage
     * and sendWSMessage write to it.
     */
    private WebSocketConnection webSocket;
    private SurfaceViewRenderer localRender;
    private SurfaceViewRenderer remoteRender;
    private SurfaceViewRenderer remoteRender2;
    private SurfaceViewRenderer remoteRender3;
    /**
     * Set by openCamera and nulled by destroy; every Client constructor builds its PeerConnection
     * from it, so Clients can only exist while it is set.
     */
    private PeerConnectionFactory factory;
    private MediaStream localStream;
    private String deviceId;
    private MediaConstraints audioConstraints;
    private MediaConstraints sdpMediaConstraints;
    /**
     * Replaced on every connect by the background TURN request; each Client built afterwards
     * passes the current list to its PeerConnection.
     */
    private List<PeerConnection.IceServer> iceServers;
    private VideoCapturer videoCapturer;
    private AudioSource audioSource;
    /**
     * True after stopVideoSource; startVideoSource restarts capture only when this is set, and
     * isCameraOpen reports its inverse.
     */
    private boolean videoCapturerStopped = false;
    private EglBase eglBase;
    /**
     * Single shared instance; onDestroy nulls it so the next getInstance builds a fresh client.
     */
    private static MutilAppRTCClient instance;
    /**
     * Assigned by the server's set_id event and sent as fromId in every offer, answer and
     * candidate; it is null until that event arrives.
     */
    private String localId;
    private VideoSource videoSource;
    private Toast logToast;
    private AppRTCAudioManager audioManager = null;

    /**
     * True from the set_id event until the socket's onClose.
     */
    private boolean isClientConnected = false;
    /**
     * One Client per remote id; each adds itself here in its constructor. user_leave removes that
     * id's Client, and disconnecting closes and removes them all.
     */
    private List<MutilAppRTCClient.Client> clients = new ArrayList<>();

    /**
     * Capture size is taken from the display: full width and half the height, so a 1080x1920
     * display requests 1080x960 frames. Renderers are then initialised against one shared EGL
     * context.
     */
    private MutilAppRTCClient(Activity mActivity, String deviceId, SurfaceViewRenderer remoteRender, SurfaceViewRenderer remoteRender2, SurfaceViewRenderer remoteRender3, SurfaceViewRenderer loaclRender, RtcSdkEvents mEvents) {
        this.activity = mActivity;
        this.deviceId = deviceId;
        this.remoteRender = remoteRender;
        this.remoteRender2 = remoteRender2;
        this.remoteRender3 = remoteRender3;
        this.localRender = loaclRender;
        this.events = mEvents;
        WindowManager wm = mActivity.getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight() / 2;
        initWedget();
    }

    /**
     * Arguments are used only when no instance exists; later calls return the existing client and
     * ignore the new activity, views and listener until onDestroy clears it.
     */
    public static MutilAppRTCClient getInstance(Activity activity, String deviceId, SurfaceViewRenderer remoteRender, SurfaceViewRenderer remoteRender2, SurfaceViewRenderer remoteRender3, SurfaceViewRenderer loaclRender, RtcSdkEvents mEvents) {
        if (instance == null)
            instance = new MutilAppRTCClient(activity, deviceId, remoteRender, remoteRender2, remoteRender3, loaclRender, mEvents);
        return instance;
    }

    private void initWedget() {
        // One EGL context is shared by every renderer and later by the factory for hardware video,
        // so this must run before createPeerConnectionFactory reads eglBase. Null renderers are
        // skipped.
        eglBase = EglBase.create();
        if (localRender != null) {
            localRender.init(eglBase.getEglBaseContext(), new RendererCommon.RendererEvents() {
                @Override
                public void onFirstFrameRendered() {
                    // The first rendered local frame is the signal that the camera works, so
                    // onCameraOpen is raised here and posted to the UI thread.
                    MutilAppRTCClient.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            events.onCameraOpen();
                        }
                    });
                }

                @Override
                public void onFrameResolutionChanged(int width, int height, int rotation) {
                    logAndToast("Resolution Changed");
                }
            });
            // Puts the local preview surface above the remote SurfaceViews so it stays visible
            // where they overlap.
            localRender.setZOrderMediaOverlay(true);
        }
        if (remoteRender != null) {
            remoteRender.init(eglBase.getEglBaseContext(), new RendererCommon.RendererEvents() {

                @Override
                public void onFirstFrameRendered() {
                    logAndToast("first frame rendered");
                }

                @Override
                public void onFrameResolutionChanged(int width, int height, int rotation) {
                    logAndToast("Resolution Changed");
                }
            });
        }
        if (remoteRender2 != null) {
            remoteRender2.init(eglBase.getEglBaseContext(), new RendererCommon.RendererEvents() {

                @Override
                public void onFirstFrameRendered() {
                    logAndToast("first frame rendered");
                }

                @Override
                public void onFrameResolutionChanged(int width, int height, int rotation) {
                    logAndToast("Resolution Changed");
                }
            });
        }
        if (remoteRender3 != null) {
            remoteRender3.init(eglBase.getEglBaseContext(), new RendererCommon.RendererEvents() {

                @Override
                public void onFirstFrameRendered() {
                    logAndToast("first frame rendered");
                }

                @Override
                public void onFrameResolutionChanged(int width, int height, int rotation) {
                    logAndToast("Resolution Changed");
                }
            });
        }
    }

    /**
     * 创建配置信息
     */
    private void createConstraints() {
        // Audio constraints stay empty; the SDP constraints ask every offer and answer to receive
        // both audio and video.
        audioConstraints = new MediaConstraints();
        sdpMediaConstraints = new MediaConstraints();
        sdpMediaConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
    }

    /**
     * 创建连接管理器
     */
    private void createPeerConnectionFactory() {
        // Global setup must come before the factory is constructed. If initializeAndroidGlobals
        // reports failure, only a toast is shown and factory stays null.
        PeerConnectionFactory.initializeInternalTracer();
        PeerConnectionFactory.initializeFieldTrials("");
        if (!PeerConnectionFactory.initializeAndroidGlobals(activity, true, true, true)) {
            logAndToast("peer connection create fail");
        } else {
            factory = new PeerConnectionFactory(null);
            // The same EGL context is given for both encoder and decoder hardware acceleration.
            factory.setVideoHwAccelerationOptions(eglBase.getEglBaseContext(), eglBase.getEglBaseContext());
        }
    }

    /**
     * 创建本地流
     */
    private void createLocalMediaStream() {
        logAndToast("Creating local video source...");
        // Only one local stream exists; every Client adds this same stream to its PeerConnection.
        localStream = factory.createLocalMediaStream("ARDAMS");
        try {
            // Camera2 is used on API 21 and above, Camera1 below. Any failure, including no usable
            // camera, is caught here; the audio track is added after it either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // createCapturer returns null when no camera is found; the startCapture call in
                // createVideoTrack then fails, and the catch below turns that into a toast.
                videoCapturer = createCapturer(new Camera2Enumerator(activity));
            } else {
                videoCapturer = createCapturer(new Camera1Enumerator(true));
            }
            localStream.addTrack(createVideoTrack(videoCapturer));
        } catch (Exception e) {
            logAndToast("找不到摄像头");
        }
        // The audio track is added whether or not a video track was created, so a device with no
        // camera can still send audio.
        localStream.addTrack(createAudioTrack());
    }

    /**
     * 初始化音频控制器
     */
    private void initAudioManager() {
        // The completion callback is empty, so audio device changes are not reported back to this
        // class.
        audioManager = AppRTCAudioManager.create(activity, new Runnable() {
            @Override
            public void run() {
            }
        });
        Log.d(TAG, "Initializing the audio manager...");
        audioManager.init();
    }

    /**
     * 1、打开摄像头
     */
    @Override
    public void openCamera() {
        // The order matters: the constraints and factory must exist before the local stream is
        // built from them. A stored share value "type" of "voice" stops capture at once, so the
        // video track is kept but sends no frames.
        createConstraints();
        createPeerConnectionFactory();
        initAudioManager();
        createLocalMediaStream();
        if (SharedUtils.getShare(activity, "type").equals("voice")) {
            stopVideoSource();
        }
    }

    /**
     * 2、连接到服务器
     *
     * @param turnUrl IceServer 服务地址
     * @param wsUrl   websocket 服务地址
     */
    @Override
    public void connectToStreamServer(final String turnUrl, final String wsUrl) {
        // Precondition: openCamera must already have built the factory.
        if (factory == null) throw new RuntimeException("please open your camera first");
        // The TURN request blocks on the network, so it and the socket connect run off the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "request IceServer!");
                iceServers = null;
                iceServers = YitongxunUtil.requestTurnServer(turnUrl);
                // A null list from the TURN request is the only failure reported through
                // onConnectToStreamServerFail.
                if (iceServers == null) {
                    // The failure is reported on the UI thread, and no connection is made.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            events.onConnectToStreamServerFail();
                        }
                    });
                    return;
                }
                Log.i(TAG, "request IceServer ok!");
                // The socket object is created once and reused on reconnects.
                if (webSocket == null) {
                    webSocket = new WebSocketConnection();
                }
                try {
                    if (deviceId == null) {
                        throw new RuntimeException("deviceId is null");
                    }
                    // The "@room" placeholder in the socket URL is replaced with deviceId; for
                    // example, a URL ending in "/@room" with deviceId "d1" becomes one ending in
                    // "/d1". A connect failure is only logged.
                    webSocket.connect(wsUrl.replace("@room", deviceId), new WebSocketHandler());
                } catch (WebSocketException e) {
                    Log.i(TAG, "web socket fialed " + e.getMessage());
                }

            }
        }).start();
    }

    /**
     * 3、离开服务器
     */
    @Override
    public void disconnectToStreamServer() {
        // Peers are closed with closeStreams false, so the local stream and capturer survive for a
        // later reconnect. Clearing the list frees all remote renderers.
        if (webSocket != null) {
            webSocket.disconnect();
        }
        Log.d(TAG, "Closing client's peer connection.");
        for (MutilAppRTCClient.Client client : clients) {
            client.close(false);
        }
        clients.clear();
    }

    @Override
    public void onDestroy() {
        // Capture is stopped first, which posts onCameraClose, before destroy disposes the
        // capturer. The singleton is cleared last so a new getInstance starts from scratch.
        stopVideoSource();
        destroy();
        if (audioManager != null)
            audioManager.close();
        instance = null;
    }

    @Override
    public void onPause() {
        // onResume does nothing, so the caller must call startVideoSource to resume sending video.
        stopVideoSource();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void sendWSMessage(String msg) {
        // Messages are dropped silently when there is no socket or it is not connected.
        if (webSocket != null && webSocket.isConnected()) {
            webSocket.sendTextMessage(msg);
        }
    }

    @Override
    public boolean isClientConnected() {
        return isClientConnected;
    }

    @Override
    public boolean isCameraOpen() {
        return videoCapturer != null && !videoCapturerStopped;
    }

    /**
     * 释放资源
     */
    private void destroy() {
        // Peers are disposed together with their streams here, then the sources, capturer and
        // factory. The renderers are released before the EGL context they were initialised with.
        // The clients list is not cleared.
        if (webSocket != null) {
            webSocket.disconnect();
        }
        Log.d(TAG, "Closing client's peer connection.");
        for (MutilAppRTCClient.Client client : clients) {
            client.close(true);
        }
        Log.d(TAG, "Closing audio source.");
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
        Log.d(TAG, "Stopping capture.");
        if (videoCapturer != null) {
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                // An interrupt while stopping capture is rethrown unchecked, which aborts the rest
                // of the teardown.
                throw new RuntimeException(e);
            }
            videoCapturer.dispose();
            videoCapturer = null;
        }
        Log.d(TAG, "Closing video source.");
        if (videoSource != null) {
            videoSource.dispose();
            videoSource = null;
        }
        Log.d(TAG, "Closing peer connection factory.");
        if (factory != null) {
            factory.dispose();
            factory = null;
        }
        Log.d(TAG, "Closing peer connection done.");
        PeerConnectionFactory.stopInternalTracingCapture();
        PeerConnectionFactory.shutdownInternalTracer();
        if (localRender != null) {
            localRender.release();
        }
        if (remoteRender != null) {
            remoteRender.release();
        }
        if (remoteRender2 != null) {
            remoteRender2.release();
        }
        if (remoteRender3 != null) {
            remoteRender3.release();
        }
        eglBase.release();
    }

    /**
     * Capture size set in the constructor and used by both the first start and every restart.
     */
    int width;
    int height;

    public void startVideoSource() {
        if (videoCapturer != null && videoCapturerStopped) {
            Log.d(TAG, "Restart video source.");
            // Restarts at the same size and 30 fps that createVideoTrack used.
            videoCapturer.startCapture(width, height, 30);
            videoCapturerStopped = false;
        }
    }

    /**
     * 停止发送视频流
     */
    public void stopVideoSource() {
        // Runs only when capture is active, so repeated calls raise onCameraClose once. An
        // interrupt while stopping is ignored and the flag is still set.
        if (videoCapturer != null && !videoCapturerStopped) {
            Log.d(TAG, "Stop video source.");
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
            }
            videoCapturerStopped = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    events.onCameraClose();
                }
            });
        }
    }

    /**
     * 创建音频输入流
     */
    private AudioTrack createAudioTrack() {
        // The source is kept in a field so destroy can dispose it.
        audioSource = factory.createAudioSource(audioConstraints);
        AudioTrack localAudioTrack = factory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
        localAudioTrack.setEnabled(true);
        return localAudioTrack;
    }

    /**
     * 创建视频输入流
     */
    private VideoTrack createVideoTrack(VideoCapturer capturer) {
        // Capture starts as soon as the track is built, and the track is also drawn into the local
        // preview renderer.
        videoSource = factory.createVideoSource(capturer);
        capturer.startCapture(width, height, 30);
        videoCapturerStopped = false;
        VideoTrack localVideoTrack = factory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
        localVideoTrack.setEnabled(true);
        localVideoTrack.addRenderer(new VideoRenderer(localRender));
        return localVideoTrack;
    }

    /**
     * A front-facing camera is tried first, then any other. A null result means no capturer could
     * be created for any device name.
     */
    private VideoCapturer createCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();
        VideoCapturer videoCapturer = null;
        Logging.d(TAG, "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Creating front facing camera capturer.");
                videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        Logging.d(TAG, "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Creating other camera capturer.");
                videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        return videoCapturer;
    }

    public void sendMessage(JSONObject msg) {
        // Unlike sendWSMessage, this writes without checking the socket; it is called from the
        // Client SDP and candidate callbacks after connecting.
        webSocket.sendTextMessage(msg.toString());
        Log.e(TAG, "send msg:" + msg.toString());
    }

    public void doMessage(final String message) {
        // Parsing and dispatch run on the UI thread, so the clients list is changed only from
        // there by these handlers. Unknown events are ignored and malformed JSON only prints a
        // stack trace.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = new JSONObject(message);
                    String event = SimpleJsonUtils.getJsonString(data, "event");
                    Log.i(TAG, "event:" + event);
                    if (event.equals("set_id")) {
                        onSetId(data);
                    }
                    if (event.equals("user_join")) {
                        onUserJoin(data);
                    }
                    if (event.equals("offer")) {
                        onOffer(data);
                    }
                    if (event.equals("answer")) {
                        onAnswer(data);
                    }
                    if (event.equals("ice_candidate")) {
                        onIceData(data);
                    }
                    if (event.equals("user_leave")) {
                        onUserLeave(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void onSetId(JSONObject data) {
        // The id the server assigns to this device becomes localId for all outgoing signaling.
        localId = SimpleJsonUtils.getJsonString(data, "id");
        isClientConnected = true;
        // Already on the UI thread here, so this only defers the callback until after the current
        // dispatch finishes.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                events.onConnectedToStreamServer(localId);
            }
        });
    }

    /**
     * One Client is made for the new remote id, drawing into the first free remote renderer, and
     * sends the offer. getByRemoteId finds it for the answer and candidates of this id.
     */
    private void onUserJoin(JSONObject data) {
        final String remoteId = SimpleJsonUtils.getJsonString(data, "id");
        // When all three renderers are taken, freeRemoteRender gives null; the Client is still
        // created, but onAddStream then attaches no video.
        final MutilAppRTCClient.Client client = new MutilAppRTCClient.Client(remoteId, null, freeRemoteRender());
        client.createOffer();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                events.onClientIn(remoteId);
            }
        });
    }

    /**
     * The remote offer is applied to one new Client, drawing into the first free remote renderer,
     * which then answers from onSetSuccess.
     */
    private void onOffer(JSONObject data) {
        Log.i(TAG, "onAnswer");
        // Offers, answers and candidates name the sender in fromId, while join and leave events
        // use id.
        String remoteId = SimpleJsonUtils.getJsonString(data, "fromId");
        MutilAppRTCClient.Client client = new MutilAppRTCClient.Client(remoteId, null, freeRemoteRender());
        // A Client made here skips createOffer; it answers once the remote description is set.
        client.setRemoteSDP(DescriptionUtils.getSessionDescriptionFromJson(data, "sdp"));
    }

    private void onAnswer(JSONObject data) {
        String remoteId = SimpleJsonUtils.getJsonString(data, "fromId");
        // Answers and candidates for an id with no Client are dropped.
        MutilAppRTCClient.Client client = getByRemoteId(remoteId);
        if (client != null) {
            client.setRemoteSDP(DescriptionUtils.getSessionDescriptionFromJson(data, "sdp"));
        }
    }

    private void onIceData(JSONObject data) {
        String remoteId = SimpleJsonUtils.getJsonString(data, "fromId");
        MutilAppRTCClient.Client client = getByRemoteId(remoteId);
        if (client != null) {
            client.addIceCandidate(DescriptionUtils.getIceCandidateFromJson(data, "candidate"));
        }
    }

    private void onUserLeave(JSONObject data) {
        // The Client of this id is closed and removed.
        final String remoteId = SimpleJsonUtils.getJsonString(data, "id");
        // The toast is posted to the UI thread; the Client lookup and removal are posted
        // separately below.
        logAndToast("user id:" + remoteId + " has leave");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MutilAppRTCClient.Client client = getByRemoteId(remoteId);
                if (client != null) {
                    client.close(false);
                    clients.remove(client);
                }
                events.onClientLeave(remoteId);
            }
        });
    }

    /** The first remote renderer that no listed Client draws into, or null when none is left. */
    @Nullable
    private SurfaceViewRenderer freeRemoteRender() {
        // Each listed Client removes its own renderer from the three candidates, then null views
        // are dropped. For example, with one Client drawing into remoteRender, the result is
        // remoteRender2. A Client stays in the list, and keeps its renderer busy, until user_leave
        // or a disconnect removes it.
        List<SurfaceViewRenderer> free = new ArrayList<>(Arrays.asList(remoteRender, remoteRender2, remoteRender3));
        for (MutilAppRTCClient.Client c : clients) {
            free.remove(c.remoteRender);
        }
        free.removeAll(Collections.singleton(null));
        return free.isEmpty() ? null : free.get(0);
    }

    @Nullable
    private MutilAppRTCClient.Client getByRemoteId(String remoteId) {
        for (MutilAppRTCClient.Client c : clients) {
            if (c.getRemoteId().equals(remoteId)) {
                return c;
            }
        }
        return null;
    }

    /**
     * 内容客户类
     */
    class Client implements PeerConnection.Observer, SdpObserver {
        /**
         * Target for this peer's remote video; it is null when no renderer was free.
         */
        private VideoRenderer.Callbacks remoteRender;
        private String remoteId;
        /**
         * Always passed as null by the callers shown; onAddStream replaces it with the wrapper
         * around remoteRender.
         */
        private VideoRenderer videoRenderer;
        private MediaStream remoteMediaStream;
        private PeerConnection peerConnection;
        private VideoTrack videoTrack;
        /**
         * Set on construction and cleared by close, so the PeerConnection is disposed at most once
         * through close.
         */
        private boolean isRunning = false;

        /**
         * The factory must be non-null here. The current iceServers and SDP constraints are used,
         * and the Client registers itself in clients before any signaling happens.
         */
        public Client(String remoteId, VideoRenderer localRender, VideoRenderer.Callbacks remoteRender) {
            this.remoteRender = remoteRender;
            this.remoteId = remoteId;
            this.videoRenderer = localRender;
            peerConnection = factory.createPeerConnection(iceServers, sdpMediaConstraints, this);
            isRunning = true;
            clients.add(this);
        }

        public void createOffer() {
            // The local stream is attached before offering so the offer carries the local tracks;
            // the result arrives in onCreateSuccess.
            peerConnection.addStream(localStream);
            peerConnection.createOffer(this, sdpMediaConstraints);
        }

        public void createAnswer() {
            // As with createOffer, the stream is added first so the answer carries the local
            // tracks.
            peerConnection.addStream(localStream);
            peerConnection.createAnswer(this, sdpMediaConstraints);
        }

        public void setLocalSDP(SessionDescription sdp) {
            peerConnection.setLocalDescription(this, sdp);
        }

        public void setRemoteSDP(SessionDescription sdp) {
            peerConnection.setRemoteDescription(this, sdp);
        }

        public void addIceCandidate(IceCandidate iceCandidate) {
            peerConnection.addIceCandidate(iceCandidate);
        }

        /**
         * With closeStreams true, the streams attached to the PeerConnection are disposed too. If
         * onRemoveStream has already nulled peerConnection, nothing happens.
         */
        public void close(boolean closeStreams) {
            if (peerConnection != null && isRunning) {
                peerConnection.dispose(closeStreams);
                isRunning = false;
            }
        }


        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {

        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {

        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {

        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {

        }

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            // Sends each gathered candidate as {event:"ice_candidate", fromId, toId,
            // candidate:{candidate, sdpMid, sdpMLineIndex}}, which the receiving side reads with
            // getIceCandidateFromJson.
            JSONObject msg = new JSONObject();
            try {
                msg.put("event", "ice_candidate");
                msg.put("fromId", localId);
                msg.put("toId", remoteId);
                JSONObject candidateJson = new JSONObject();
                candidateJson.put("candidate", iceCandidate.sdp);
                candidateJson.put("sdpMid", iceCandidate.sdpMid);
                candidateJson.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
                msg.put("candidate", candidateJson);
                sendMessage(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {

        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
            // Remote video is attached only when the stream has exactly one video track and a
            // renderer is free for it.
            if (mediaStream.videoTracks.size() == 1 && remoteRender != null) {
                // The stream and track are kept in fields alongside the renderer wrapper attached
                // to the track.
                remoteMediaStream = mediaStream;
                videoTrack = mediaStream.videoTracks.get(0);
                videoRenderer = new VideoRenderer(remoteRender);
                videoTrack.addRenderer(videoRenderer);
            }
            Log.i(TAG, "revice stream£∫" + mediaStream);
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
            // Disposes the connection without its streams and nulls it; the Client itself stays in
            // clients.
            if (peerConnection != null) {
                peerConnection.dispose(false);
                peerConnection = null;
            }
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {

        }

        @Override
        public void onRenegotiationNeeded() {

        }

        /**
         * The canonical type, "offer" or "answer", doubles as the event name, which matches the
         * receiving side's dispatch in doMessage. The description is sent before it is applied
         * locally.
         */
        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            Log.e(TAG, "set sdp:" + sessionDescription.type.canonicalForm());
            String type = sessionDescription.type.canonicalForm();
            JSONObject msg = new JSONObject();
            try {
                msg.put("event", type);
                msg.put("fromId", localId);
                msg.put("toId", remoteId);
                JSONObject sdp = new JSONObject();
                sdp.put("type", type);
                sdp.put("sdp", sessionDescription.description);
                msg.put("sdp", sdp);
                sendMessage(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Applying the local description fires onSetSuccess again, but a local description
            // then exists, so no answer is made.
            setLocalSDP(sessionDescription);
        }

        @Override
        public void onSetSuccess() {
            // No local description yet means the remote offer was just applied, so answer it
            if (peerConnection.getLocalDescription() == null) {
                // The answer is created on the UI thread, where the other Client calls made from
                // doMessage also run.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        createAnswer();
                    }
                });
            }
        }

        public String getRemoteId() {
            return remoteId;
        }

        @Override
        public void onCreateFailure(String error) {

        }

        @Override
        public void onSetFailure(String error) {
            Log.i(TAG, "sdp error:" + error);
        }
    }

    /**
     * Socket callbacks. Text frames are handed to doMessage, and close tears down every peer.
     */
    class WebSocketHandler implements WebSocket.ConnectionHandler {

        @Override
        public void onOpen() {
            Log.i(TAG, "web socket conncted!");
        }

        @Override
        public void onClose(int code, String reason) {
            // On socket close every peer is closed and removed, and the connected flag is cleared.
            isClientConnected = false;
            for (MutilAppRTCClient.Client client : clients) {
                client.close(false);
            }
            clients.clear();
            // Peers are closed on the socket's callback thread; only the listener call is moved to
            // the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    events.onDisconnectedToStreamServer();
                }
            });
        }


        @Override
        public void onTextMessage(String payload) {
            // Parsing is deferred to the UI thread inside doMessage.
            doMessage(payload);
        }

        @Override
        public void onRawTextMessage(byte[] bytes) {

        }

        @Override
        public void onBinaryMessage(byte[] bytes) {

        }
    }

    /**
     * Logs at once and shows the toast on the UI thread (renderer callbacks come on the render
     * thread), cancelling the previous one so only one is shown.
     */
    private void logAndToast(final String msg) {
        Log.d(TAG, msg);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (logToast != null) {
                    logToast.cancel();
                }
                // The previous toast is cancelled first so a burst of messages shows only the
                // newest one.
                logToast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                logToast.show();
            }
        });
    }

    /**
     * Every callback is delivered through runOnUiThread. onConnectedToStreamServer carries the id
     * from set_id, and onClientIn and onClientLeave carry the remote peer's id.
     */
    public interface RtcSdkEvents {
        void onConnectedToStreamServer(String localId);

        void onConnectToStreamServerFail();

        void onDisconnectedToStreamServer();

        void onClientIn(String remoteId);

        void onClientLeave(String remoteId);

        void onCameraOpen();

        void onCameraClose();
    }
}
