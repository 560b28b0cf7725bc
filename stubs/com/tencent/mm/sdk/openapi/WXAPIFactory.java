// Stand-in for the WeChat SDK's WXAPIFactory (billing and share stand-in): shares are recorded and sent; payments are not made.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {

    /** For tests only: every share request sent, in order. */
    public static final List<SendMessageToWX.Req> sharedForTests = new CopyOnWriteArrayList<SendMessageToWX.Req>();
    /** For tests only: every payment request sent, in order. */
    public static final List<PayReq> payRequestsForTests = new CopyOnWriteArrayList<PayReq>();
    /** For tests only: when true, a payment request is answered as paid. The app never sets it. */
    public static volatile boolean answerPaidForTests;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // context, appId and checkSignature are all ignored here, while the WeChat SDK binds the
        // API to that app and can verify WeChat's signature.
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Always true for any id; WeChat's registerApp can return false, for example when
                // WeChat is not installed.
                return true;
            }

            /** A share is sent (true); a payment is not made (false) unless a test asked for a paid answer. */
            @Override
            public boolean sendReq(BaseReq req) {
                if (req instanceof SendMessageToWX.Req) {
                    sharedForTests.add((SendMessageToWX.Req) req);
                    return true;
                }
                if (req instanceof PayReq) {
                    payRequestsForTests.add((PayReq) req);
                    return answerPaidForTests;
                }
                return false;
            }
        };
    }
}
