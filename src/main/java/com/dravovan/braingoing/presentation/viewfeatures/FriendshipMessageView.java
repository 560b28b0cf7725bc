package com.dravovan.braingoing.presentation.viewfeatures;

import com.tencent.TIMFriendFutureItem;

import java.util.List;

/**
 * Callbacks for friendship notifications: the latest item with its uuid, then the full list.
 */
public interface FriendshipMessageView {
    /**
     * 获取关系链推送消息成功回调
     *
     * @param message
     * @param uuid
     */
    void onGetFriendshipLastMessage(TIMFriendFutureItem message, long uuid);
    /**
     * 获取关系链消息列表
     *
     * @param msgList 关系链消息列表
     */
    void onGetFriendshipMessage(List<TIMFriendFutureItem> msgList);
}
