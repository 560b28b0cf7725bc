// Stand-in for the live SDK's ILVLiveManager: rooms and roles over the ILiveRoomManager stand-in; no stream is sent or received.
package com.tencent.livesdk;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.view.AVRootView;

public class ILVLiveManager {
    private static final ILVLiveManager instance = new ILVLiveManager();

    public static ILVLiveManager getInstance() {
        return instance;
    }

    public void setAvVideoView(AVRootView view) {
        ILiveRoomManager.getInstance().initAvRootView(view);
    }

    public void createRoom(int room, ILVLiveRoomOption option, ILiveCallBack cb) {
        ILiveRoomManager.getInstance().enterRoom(room, option, cb);
    }

    public void joinRoom(int room, ILVLiveRoomOption option, ILiveCallBack cb) {
        ILiveRoomManager.getInstance().enterRoom(room, option, cb);
    }

    /** Takes role in the current room with the camera and mic on or off; fails outside a room. */
    public void upToVideoMember(String role, boolean camera, boolean mic, final ILiveCallBack<ILVChangeRoleRes> cb) {
        // role is ignored here; the live SDK applies it as the member's control role.
        final ILiveRoomManager room = ILiveRoomManager.getInstance();
        final boolean in = room.getRoomId() != -1;
        if (in) {
            room.enableCamera(room.getCurCameraId(), camera);
            room.enableMic(mic);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (in) {
                    cb.onSuccess(new ILVChangeRoleRes());
                } else {
                    cb.onError("ILiveSDK", 1, "not in a room");
                }
            }
        });
    }

    // The stand-in captures and renders nothing, so there is nothing to pause or resume.

    public void onPause() {
    }

    public void onResume() {
    }

    /** Drops the view; the room is left only by quitRoom. */
    public void onDestory() {
        ILiveRoomManager.getInstance().initAvRootView(null);
    }
}
