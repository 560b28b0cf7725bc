/*
 * Callbacks a chat screen implements: progress and result notices for sends with the SDK message,
 * rendering of message lists, drafts and single messages, and user-triggered send actions for
 * text, media and voice.
 */
package com.dravovan.braingoing.presentation.viewfeatures;

import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;

import java.util.List;

public interface ChatView extends MvpView {
    void sending();

    void onSendMessageSuccess(TIMMessage msg);

    void onSendMessageFail(int code, String desc, TIMMessage timMessage);

    void showMessage(List<TIMMessage> msgs);

    void showDraft(TIMMessageDraft draft);

    void clearAllMessage();

    void showMessage(TIMMessage msg);

    void sendImage();

    void sendPhoto();

    void sendFile();

    void sendVideo(String path);

    void startSendVoice();

    void endSendVoice();

    void cancelSendVoice();

    void sendText();
}
