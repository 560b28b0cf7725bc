// Stand-in for the Tencent IM SDK's TIMConversation: one user's conversation with a peer or group, with its messages and unread count.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    final String owner;
    private final TIMConversationType type;
    private final String peer;
    /** Oldest first. */
    final List<TIMMessage> messages = new ArrayList<>();
    long unread;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** The other user's identity (C2C) or the group id (Group). */
    public String getPeer() {
        return peer;
    }

    /**
     * Sends as the signed-in user: the message joins this conversation and reaches the peer, or the
     * group's other members (see TIMManager).
     */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        final String sender = TIMManager.getInstance().getLoginUser();
        if (sender == null) {
            post(new Runnable() {
                public void run() {
                    cb.onError(6014, "not logged in");
                }
            });
            return;
        }
        TIMManager.getInstance().route(sender, type, peer, msg);
        post(new Runnable() {
            public void run() {
                cb.onSuccess(msg);
            }
        });
    }

    /**
     * Up to count messages older than lastMsg (all messages when it is null), newest first.
     */
    public void getMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> cb) {
        int end = lastMsg == null ? messages.size() : messages.indexOf(lastMsg);
        if (end < 0) {
            end = messages.size();
        }
        final List<TIMMessage> result = new ArrayList<>();
        for (int i = end - 1; i >= 0 && result.size() < count; i--) {
            result.add(messages.get(i));
        }
        post(new Runnable() {
            public void run() {
                cb.onSuccess(result);
            }
        });
    }

    public long getUnreadMessageNum() {
        return unread;
    }

    /** Marks every message of the conversation read. */
    public void setReadMessage() {
        // This stub clears only the local count. The real SDK also reports the read state to its
        // server.
        unread = 0;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
