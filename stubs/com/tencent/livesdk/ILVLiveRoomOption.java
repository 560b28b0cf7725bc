// Stand-in for the live SDK's ILVLiveRoomOption: how to enter a room; the stand-in acts on the camera and mic choices.
package com.tencent.livesdk;

public class ILVLiveRoomOption {
    private boolean autoCamera;
    private boolean autoMic;

    /**
     * hostId is dropped here; the live SDK keeps it as the room's host.
     */
    public ILVLiveRoomOption(String hostId) {
    }

    public ILVLiveRoomOption autoCamera(boolean on) {
        autoCamera = on;
        return this;
    }

    public ILVLiveRoomOption autoMic(boolean on) {
        autoMic = on;
        return this;
    }

    public boolean isAutoCamera() {
        return autoCamera;
    }

    public boolean isAutoMic() {
        return autoMic;
    }

    // The rest shape the real audio/video stream; the stand-in has none.

    public ILVLiveRoomOption videoMode(int mode) {
        return this;
    }

    public ILVLiveRoomOption controlRole(String role) {
        return this;
    }

    public ILVLiveRoomOption authBits(long bits) {
        return this;
    }

    public ILVLiveRoomOption videoRecvMode(int mode) {
        return this;
    }

    public ILVLiveRoomOption autoFocus(boolean on) {
        return this;
    }

    public ILVLiveRoomOption autoRender(boolean on) {
        return this;
    }
}
