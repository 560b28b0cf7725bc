// Stand-in for the Tencent IM SDK's TIMUserProfile: a user's nickname and face, and for a friend the remark and groups.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMUserProfile {
    private final String identifier;
    String nickName = "";
    String faceUrl = "";
    String remark = "";
    final List<String> friendGroups = new ArrayList<>();

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    /** The remark the signed-in user gave this friend. */
    public String getRemark() {
        return remark;
    }

    /** The signed-in user's friend groups that hold this friend. */
    public List<String> getFriendGroups() {
        return friendGroups;
    }
}
