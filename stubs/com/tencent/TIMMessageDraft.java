// Stand-in for the Tencent IM SDK's TIMMessageDraft: a message draft (a type the chat view names); the stand-in has no members for it.
package com.tencent;

public class TIMMessageDraft {
}
