// Stand-in for the Tencent IM SDK's TIMFriendGroup: a friend group (a type the friend-group view names); the stand-in has no members for it.
package com.tencent;

public class TIMFriendGroup {
}
