package com.dravovan.braingoing.presentation.viewfeatures;

import com.tencent.TIMGroupPendencyItem;

import java.util.List;

/**
 * Callbacks for group join requests: the latest pending item with its uuid, then the full list.
 */
public interface GroupManageMessageView {
    /**
     * 最后一条群管理消息获取成功回调
     * @param message 最后一条群管理消息，如果消息为空，则返回失败
     * @param uuid 平台通知类消息的唯一id，用来请求之后的少量消息，appid下的请求设备
     */
    void onGetGroupManageLastMessage(TIMGroupPendencyItem message, long uuid);
    /**
     * 获取申请信息列表回调
     * @param applies 申请信息列表
     */
    void onGetGroupManageMessage(List<TIMGroupPendencyItem> applies);
}
