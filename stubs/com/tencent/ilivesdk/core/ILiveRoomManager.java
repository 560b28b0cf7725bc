// Stand-in for the iLive SDK's ILiveRoomManager: keeps the room, camera and mic state it is told; no device or network is used.
package com.tencent.ilivesdk.core;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.livesdk.ILVLiveRoomOption;

public class ILiveRoomManager {
    /** Camera ids: 0 front, 1 back. */
    private static final int CAMERA_COUNT = 2;
    private static final ILiveRoomManager instance = new ILiveRoomManager();

    private int roomId = -1;
    private boolean cameraOn;
    private boolean micOn;
    private int curCameraId;
    private AVRootView rootView;

    public static ILiveRoomManager getInstance() {
        return instance;
    }

    /** The view the local camera is shown in (bound to its first free sub view); null to drop it. */
    public void initAvRootView(AVRootView view) {
        rootView = view;
    }

    /** Enters room (created or joined) with the option's camera and mic; needs a signed-in user. */
    public void enterRoom(int room, ILVLiveRoomOption option, final ILiveCallBack cb) {
        if (ILiveLoginManager.getInstance().getMyUserId() == null) {
            ILiveLoginManager.post(new Runnable() {
                public void run() {
                    cb.onError("ILiveSDK", 1, "not logged in");
                }
            });
            return;
        }
        roomId = room;
        curCameraId = 0;
        micOn = option.isAutoMic();
        enableCamera(0, option.isAutoCamera());
        ILiveLoginManager.post(new Runnable() {
            public void run() {
                cb.onSuccess(0);
            }
        });
    }

    public void quitRoom(final ILiveCallBack cb) {
        final boolean wasIn = roomId != -1;
        roomId = -1;
        cameraOn = false;
        micOn = false;
        if (cb != null) {
            ILiveLoginManager.post(new Runnable() {
                public void run() {
                    if (wasIn) {
                        cb.onSuccess(0);
                    } else {
                        cb.onError("ILiveSDK", 1, "not in a room");
                    }
                }
            });
        }
    }

    /** The room entered, or -1. */
    public int getRoomId() {
        return roomId;
    }

    /** Returns 0, or 1 outside a room or for an unknown camera. */
    public int switchCamera(int cameraId) {
        if (roomId == -1 || cameraId < 0 || cameraId >= CAMERA_COUNT) {
            return 1;
        }
        curCameraId = cameraId;
        return 0;
    }

    public int getCurCameraId() {
        return curCameraId;
    }

    /** Returns 0, or 1 outside a room or for an unknown camera. */
    public int enableCamera(int cameraId, boolean enable) {
        if (roomId == -1 || cameraId < 0 || cameraId >= CAMERA_COUNT) {
            return 1;
        }
        curCameraId = cameraId;
        // Only the flag and the view binding change here; iLive opens or closes the device camera
        // at this call.
        cameraOn = enable;
        String me = ILiveLoginManager.getInstance().getMyUserId();
        if (enable && rootView != null && rootView.findUserViewIndex(me, AVRootView.SRC_CAMERA) < 0) {
            rootView.bindIdAndView(rootView.freeViewIndex(), AVRootView.SRC_CAMERA, me);
        }
        return 0;
    }

    public boolean isCameraOn() {
        return cameraOn;
    }

    /** Returns 0, or 1 outside a room. */
    public int enableMic(boolean enable) {
        if (roomId == -1) {
            return 1;
        }
        // Only the flag changes here; iLive opens or closes the device microphone.
        micOn = enable;
        return 0;
    }

    public boolean isMicOn() {
        return micOn;
    }
}
