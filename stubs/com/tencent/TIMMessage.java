// Stand-in for the Tencent IM SDK's TIMMessage: a message of elements, with its sender, time and conversation.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    String sender;
    long timestamp;
    TIMConversation conversation;

    /**
     * Returns 0 when the element was added, 1 for a null element.
     */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    /** The identity that sent the message; null until it is sent. */
    public String getSender() {
        return sender;
    }

    /** Whether the signed-in user sent it. */
    public boolean isSelf() {
        return sender != null && sender.equals(TIMManager.getInstance().getLoginUser());
    }

    /** Send time in seconds. */
    public long timestamp() {
        return timestamp;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** The receiver's copy: same elements, sender and time, in the receiver's conversation. */
    TIMMessage copyFor(TIMConversation receiverConversation) {
        TIMMessage copy = new TIMMessage();
        copy.elems.addAll(elems);
        copy.sender = sender;
        copy.timestamp = timestamp;
        copy.conversation = receiverConversation;
        return copy;
    }
}
