// Stand-in for the Tencent IM SDK's TIMManager: sign-in, conversations and in-process message delivery.
package com.tencent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every user's conversations live in this process. A sent C2C message reaches the peer, a group
 * message every other user known here (the signed-in user and the users that added listeners);
 * the sender never receives its own message. Each receiver's copy joins its conversation as
 * unread and goes to that user's listeners on the main thread. A listener belongs to the user
 * signed in when it was added, or, when it was added signed out, to whoever is signed in.
 */
public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private String loginUser;
    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    private final Map<TIMMessageListener, String> listeners = new LinkedHashMap<>();

    public static TIMManager getInstance() {
        return instance;
    }

    public void login(String identifier, String userSig, final TIMCallBack cb) {
        if (identifier == null || identifier.isEmpty()) {
            if (cb != null) {
                TIMConversation.post(new Runnable() {
                    public void run() {
                        cb.onError(6011, "identifier is empty");
                    }
                });
            }
            return;
        }
        // This stub ignores userSig and signs in any non-empty identifier, unlike the real SDK,
        // whose server checks the signature.
        loginUser = identifier;
        if (cb != null) {
            TIMConversation.post(new Runnable() {
                public void run() {
                    cb.onSuccess();
                }
            });
        }
    }

    public void logout(final TIMCallBack cb) {
        loginUser = null;
        if (cb != null) {
            TIMConversation.post(new Runnable() {
                public void run() {
                    cb.onSuccess();
                }
            });
        }
    }

    /** The signed-in identity, or null. */
    public String getLoginUser() {
        return loginUser;
    }

    /** The signed-in user's conversation with peer (a user id or a group id), made when first asked. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return conversationOf(loginUser, type, peer);
    }

    /** The signed-in user's conversations, oldest first. */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        for (TIMConversation c : conversations.values()) {
            if (c.owner != null && c.owner.equals(loginUser)) {
                list.add(c);
            }
        }
        return list;
    }

    /** Drops the signed-in user's conversation with its messages; false when there was none. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        return conversations.remove(key(loginUser, type, peer)) != null;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.put(listener, loginUser);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * For tests only: sends msg as the user sender into its conversation of the given type with
     * peer (the receiver's id for C2C, the group id for Group), as that user's sendMessage would.
     */
    public void deliverForTest(String sender, TIMConversationType type, String peer, TIMMessage msg) {
        route(sender, type, peer, msg);
    }

    /** For tests only: signs out and forgets every conversation, listener, profile and friend. */
    public void resetForTest() {
        loginUser = null;
        conversations.clear();
        listeners.clear();
        TIMFriendshipManager.getInstance().clear();
    }

    void route(String sender, TIMConversationType type, String peer, TIMMessage msg) {
        msg.sender = sender;
        msg.timestamp = System.currentTimeMillis() / 1000;
        msg.conversation = conversationOf(sender, type, peer);
        msg.conversation.messages.add(msg);

        Set<String> receivers = new LinkedHashSet<>();
        if (type == TIMConversationType.C2C) {
            receivers.add(peer);
        } else {
            receivers.add(loginUser);
            for (String owner : listeners.values()) {
                receivers.add(owner == null ? loginUser : owner);
            }
        }
        receivers.remove(sender);
        receivers.remove(null);
        for (String receiver : receivers) {
            TIMConversation c = conversationOf(receiver, type, type == TIMConversationType.C2C ? sender : peer);
            final TIMMessage copy = msg.copyFor(c);
            c.messages.add(copy);
            c.unread++;
            final List<TIMMessageListener> targets = new ArrayList<>();
            for (Map.Entry<TIMMessageListener, String> e : listeners.entrySet()) {
                String owner = e.getValue() == null ? loginUser : e.getValue();
                if (receiver.equals(owner)) {
                    targets.add(e.getKey());
                }
            }
            TIMConversation.post(new Runnable() {
                public void run() {
                    for (TIMMessageListener l : targets) {
                        if (l.onNewMessages(new ArrayList<>(Collections.singletonList(copy)))) {
                            break;
                        }
                    }
                }
            });
        }
    }

    private TIMConversation conversationOf(String owner, TIMConversationType type, String peer) {
        String k = key(owner, type, peer);
        TIMConversation c = conversations.get(k);
        if (c == null) {
            c = new TIMConversation(owner, type, peer);
            conversations.put(k, c);
        }
        return c;
    }

    private static String key(String owner, TIMConversationType type, String peer) {
        return owner + "\n" + type + "\n" + peer;
    }
}
