// Stand-in for the Tencent IM SDK's TIMGroupPendencyItem: a group join request (a type the group-manage view names); the stand-in has no members for it.
package com.tencent;

public class TIMGroupPendencyItem {
}
