/*
 * Shows the user's friend groups, then the member profiles of one named group.
 */
package com.dravovan.braingoing.presentation.viewfeatures;

import com.tencent.TIMFriendGroup;
import com.tencent.TIMUserProfile;

import java.util.List;

public interface MyFriendGroupInfo extends MvpView {
    void showMyGroupList(List<TIMFriendGroup> groupList);
    void showGroupMember(String groupName, List<TIMUserProfile> userList);
}
