// Stand-in for the Tencent IM SDK's TIMGroupCacheInfo: cached group info (a type the conversation view names); the stand-in has no members for it.
package com.tencent;

public class TIMGroupCacheInfo {
}
