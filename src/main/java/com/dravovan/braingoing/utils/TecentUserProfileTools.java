/*
 * Fetches IM user profiles through TIMFriendshipManager and caches them by identifier in a static
 * map. A cache hit returns at once. A miss starts an asynchronous fetch whose callback fills the
 * cache, so the call can return null and a later call finds the profile.
 */
package com.dravovan.braingoing.utils;

import android.util.Log;

import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 腾讯云通信用户资料获取工具类
 */
public class TecentUserProfileTools {
    /**
     * Shared by all callers and filled from the fetch callback. Entries are never removed, so a
     * fetched profile is returned on every later call.
     */
    public static HashMap<String, TIMUserProfile> ProfileCache = new HashMap<>();

    // 根据userId获取用户profile
    public static TIMUserProfile getUserProfile(final String identity) {
        final List<TIMUserProfile> resultlist = new ArrayList<>();
        List<String> users = new ArrayList<>();
        users.add(identity);
        if (!ProfileCache.containsKey(identity)) {
            TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
                @Override
                public void onError(int code, String desc) {
                    Log.e("userprofile", "getUsersProfile failed: " + code + " desc");
                }

                @Override
                public void onSuccess(List<TIMUserProfile> result) {
                    // Each returned profile is stored under the requested identity. With one user
                    // requested, one result is expected, and any further result would overwrite
                    // it.
                    for (final TIMUserProfile res : result) {
                        resultlist.add(res);
                        ProfileCache.put(identity, res);

                    }
                }
            });
        } else {
            resultlist.add(ProfileCache.get(identity));
        }
        // 请求是异步的，未命中缓存时列表可能仍为空
        return resultlist.isEmpty() ? null : resultlist.get(0);
    }
}
