// Stand-in for the Tencent IM SDK's TIMValueCallBack: the result of an IM call, delivered on the main thread.
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T result);
}
