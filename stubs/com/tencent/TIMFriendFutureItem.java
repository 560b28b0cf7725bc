// Stand-in for the Tencent IM SDK's TIMFriendFutureItem: a friendship notice (a type the friendship view names); the stand-in has no members for it.
package com.tencent;

public class TIMFriendFutureItem {
}
