/*
 * Single callback that hands a list of SDK group details for display.
 */
package com.dravovan.braingoing.presentation.viewfeatures;

import com.tencent.TIMGroupDetailInfo;

import java.util.List;

/**
 * 群组信息接口
 */
public interface GroupInfoView {
    void showGroupInfo(List<TIMGroupDetailInfo> groupList);
}
