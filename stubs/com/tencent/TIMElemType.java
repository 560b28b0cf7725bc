// Stand-in for the Tencent IM SDK's TIMElemType: the kinds of message element the stand-in carries.
package com.tencent;

public enum TIMElemType {
    Text,
    Custom
}
