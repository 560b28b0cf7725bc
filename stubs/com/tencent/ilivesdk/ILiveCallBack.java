// Stand-in for the iLive SDK's ILiveCallBack: the outcome of an iLive call, delivered on the main thread.
package com.tencent.ilivesdk;

public interface ILiveCallBack<T> {
    void onSuccess(T data);

    void onError(String module, int errCode, String errMsg);
}
