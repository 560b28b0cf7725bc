/*
 * Conversation list callbacks: fill from SDK conversations, update for new messages, friendship
 * notices or group info, remove one by identifier, or refresh.
 */
package com.dravovan.braingoing.presentation.viewfeatures;

import com.tencent.TIMConversation;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMMessage;

import java.util.List;

public interface ConversationView extends MvpView {
    void initView(List<TIMConversation> conversationList);
    void updateMessage(TIMMessage message);
    void updateFriendshipMessage();
    void removeConversation(String identify);
    void refresh();
    void updateGroupInfo(TIMGroupCacheInfo info);
}
