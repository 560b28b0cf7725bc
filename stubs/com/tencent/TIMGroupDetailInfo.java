// Stand-in for the Tencent IM SDK's TIMGroupDetailInfo: group details (a type the group view names); the stand-in has no members for it.
package com.tencent;

public class TIMGroupDetailInfo {
}
