// Stand-in for the live SDK's ILVChangeRoleRes: the result of a role change; the stand-in has no members for it.
package com.tencent.livesdk;

public class ILVChangeRoleRes {
}
