/*
 * Holds a user's integer ID and online state, meant to be compared with STATE_ONLINE (1) and
 * STATE_OFFLINE (0). setUserState stores any int without checking it against these two constants.
 */
package com.garvazo.im.bean;

/**
 * 用户状态实体类
 */
public class UserState {
    // 在线
    public static final int STATE_ONLINE = 1;

    // 离线
    public static final int STATE_OFFLINE = 0;

    private int mId;
    private int mState;

    private boolean success;

    private String sessionID;

    // 服务器响应失败的原因
    private String reason;

    public void setUserId(int id) {
        mId = id;
    }

    public int getUserId() {
        return mId;
    }

    public void setUserState(int state) {
        mState = state;
    }

    public int getUserState() {
        return mState;
    }
}
