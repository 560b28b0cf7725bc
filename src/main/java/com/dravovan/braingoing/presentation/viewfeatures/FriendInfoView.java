package com.dravovan.braingoing.presentation.viewfeatures;

import com.tencent.TIMUserProfile;

import java.util.List;

/**
 * 好友信息接口
 */
public interface FriendInfoView {
    /**
     * 通知展示信息
     * @param users 需要展示信息的用户
     */
    void showUserInfo(List<TIMUserProfile> users);
}
