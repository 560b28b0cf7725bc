/*
 * Sends friend requests through TIMFriendshipManager and reports only successful replies to the
 * view passed in the constructor.
 */
package com.dravovan.braingoing.presentation.presenter;

import android.util.Log;

import com.tencent.TIMFriendStatus;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMValueCallBack;
import com.dravovan.braingoing.presentation.viewfeatures.FriendshipManageView;

/** Friendship changes through TIM, reported to a FriendshipManageView. */
public class FriendshipManagerPresenter {
    private static final String TAG = FriendshipManagerPresenter.class.getSimpleName();

    FriendshipManageView view;

    public FriendshipManagerPresenter(FriendshipManageView view) {
        this.view = view;
    }

    /** Adds id as a friend with the remark, in groupName; message is the greeting id sees. */
    public void addFriend(String id, String remark, String groupName, String message) {
        // Asynchronous. On success the returned TIMFriendStatus goes to view.onAddFriend. A
        // failure is only logged, so the view gets no call for it.
        TIMFriendshipManager.getInstance().addFriend(id, remark, groupName, message, new TIMValueCallBack<TIMFriendStatus>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "addFriend failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(TIMFriendStatus status) {
                view.onAddFriend(status);
            }
        });
    }
}
