// Stand-in for the Tencent IM SDK's TIMFriendshipManager: profiles and friend lists kept in this process.
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    private final Map<String, TIMUserProfile> profiles = new HashMap<>();
    /** owner -> (friend id -> friend entry) */
    private final Map<String, Map<String, TIMUserProfile>> friends = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    /** One profile per id, in order; a user who never set one has an empty nickname and face. */
    public void getUsersProfile(List<String> users, final TIMValueCallBack<List<TIMUserProfile>> cb) {
        if (notLoggedIn(cb)) {
            return;
        }
        final List<TIMUserProfile> result = new ArrayList<>();
        for (String id : users) {
            result.add(profileOf(id));
        }
        TIMConversation.post(new Runnable() {
            public void run() {
                cb.onSuccess(result);
            }
        });
    }

    public void getSelfProfile(final TIMValueCallBack<TIMUserProfile> cb) {
        if (notLoggedIn(cb)) {
            return;
        }
        final TIMUserProfile profile = profileOf(TIMManager.getInstance().getLoginUser());
        TIMConversation.post(new Runnable() {
            public void run() {
                cb.onSuccess(profile);
            }
        });
    }

    /** Sets the signed-in user's nickname. */
    public void setNickName(String nickName, TIMCallBack cb) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me != null) {
            profileOf(me).nickName = nickName;
        }
        done(me, cb);
    }

    /** Sets the signed-in user's face (avatar) url. */
    public void setFaceUrl(String faceUrl, TIMCallBack cb) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me != null) {
            profileOf(me).faceUrl = faceUrl;
        }
        done(me, cb);
    }

    /**
     * Makes identifier a friend of the signed-in user, with the remark, in friendGroup; the
     * wording is the greeting the other user would see.
     */
    public void addFriend(String identifier, String remark, String friendGroup, String wording,
                          final TIMValueCallBack<TIMFriendStatus> cb) {
        if (notLoggedIn(cb)) {
            return;
        }
        String me = TIMManager.getInstance().getLoginUser();
        Map<String, TIMUserProfile> mine = friends.get(me);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            friends.put(me, mine);
        }
        final TIMFriendStatus status;
        // This stub adds the friend at once, on the signed-in user's side only. In the real SDK
        // the request goes to the server and may wait for the other user's approval.
        if (mine.containsKey(identifier)) {
            status = TIMFriendStatus.TIM_ADD_FRIEND_STATUS_ALREADY_FRIEND;
        } else {
            TIMUserProfile friend = new TIMUserProfile(identifier);
            friend.remark = remark == null ? "" : remark;
            if (friendGroup != null && !friendGroup.isEmpty()) {
                friend.friendGroups.add(friendGroup);
            }
            mine.put(identifier, friend);
            status = TIMFriendStatus.TIM_FRIEND_STATUS_SUCC;
        }
        TIMConversation.post(new Runnable() {
            public void run() {
                cb.onSuccess(status);
            }
        });
    }

    /** The signed-in user's friends in the order they were added, with their current profiles. */
    public void getFriendList(final TIMValueCallBack<List<TIMUserProfile>> cb) {
        if (notLoggedIn(cb)) {
            return;
        }
        final List<TIMUserProfile> result = new ArrayList<>();
        Map<String, TIMUserProfile> mine = friends.get(TIMManager.getInstance().getLoginUser());
        if (mine != null) {
            for (TIMUserProfile f : mine.values()) {
                TIMUserProfile p = profileOf(f.getIdentifier());
                f.nickName = p.nickName;
                f.faceUrl = p.faceUrl;
                result.add(f);
            }
        }
        TIMConversation.post(new Runnable() {
            public void run() {
                cb.onSuccess(result);
            }
        });
    }

    void clear() {
        profiles.clear();
        friends.clear();
    }

    private TIMUserProfile profileOf(String id) {
        TIMUserProfile p = profiles.get(id);
        if (p == null) {
            p = new TIMUserProfile(id);
            profiles.put(id, p);
        }
        return p;
    }

    private static boolean notLoggedIn(final TIMValueCallBack<?> cb) {
        if (TIMManager.getInstance().getLoginUser() != null) {
            return false;
        }
        TIMConversation.post(new Runnable() {
            public void run() {
                cb.onError(6014, "not logged in");
            }
        });
        return true;
    }

    private static void done(final String me, final TIMCallBack cb) {
        if (cb == null) {
            return;
        }
        TIMConversation.post(new Runnable() {
            public void run() {
                if (me == null) {
                    cb.onError(6014, "not logged in");
                } else {
                    cb.onSuccess();
                }
            }
        });
    }
}
