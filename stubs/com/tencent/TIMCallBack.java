// Stand-in for the Tencent IM SDK's TIMCallBack: the outcome of an IM call without a value, on the main thread.
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
