// Stand-in for the Tencent IM SDK's TIMMessageListener: told of messages that reach the signed-in user.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    /**
     * Returns true to keep the messages from the listeners added after this one.
     */
    boolean onNewMessages(List<TIMMessage> msgs);
}
