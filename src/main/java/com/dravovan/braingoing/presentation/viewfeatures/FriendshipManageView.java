package com.dravovan.braingoing.presentation.viewfeatures;

import com.tencent.TIMFriendStatus;

/**
 * 用户关系链管理界面通用接口，当和朋友关系链有关的消息，都需要交由实现该接口的类进行管理
 */
public interface FriendshipManageView {

    /**
     * 打招呼回应被通知，接收方需要添加对端为好友后，实现该接口
     * @param status 好友关系链数据
     */
    void onAddFriend(TIMFriendStatus status);

    /**
     * 删除好友关系链被通知，接收方需要删除对应好友关系链，实现该接口
     * @param status 好友关系链数据
     */
    void onDelFriend(TIMFriendStatus status);

    /**
     * 修改好友关系链分组被通知，接收方需要修改对应好友的分组，实现该接口
     * @param status 好友关系链数据
     * @param groupName 好友的新分组名称
     */
    void onChangeGroup(TIMFriendStatus status, String groupName);
}
