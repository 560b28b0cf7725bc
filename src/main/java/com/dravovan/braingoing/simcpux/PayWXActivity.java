/*
 * Starts a WeChat payment by reading order details from the launching intent, asking the app's
 * server for signed payment parameters and handing them to the WeChat SDK. onCreate fills the
 * fields and calls genPayReq, which sends the token, order id and a type code through MyProtocol
 * with handler as the reply target. handleMessage parses the JSON reply and, on success, copies it
 * into req before calling sendPayReq. The activity finishes after sending the request or on a
 * failed status, so it never stays on screen.
 */
package com.dravovan.braingoing.simcpux;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.Data.WXPayDate;
import com.dravovan.braingoing.main.Data.wxPayDataRsa;
import com.dravovan.braingoing.main.httphelp.MyProtocol;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;

import java.util.HashMap;
import java.util.Map;

public class PayWXActivity extends Activity {

	private static final String TAG = "MicroMsg.SDKSample.PayActivity";

    StringBuffer sb;

    /**
     * Created with this activity as context and no app id; the app id comes later from the server
     * reply and is registered in sendPayReq.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	TextView show;
	PayReq req;
    Map<String, String> resultunifiedorder;

    String type;
    String order;
    String price;
    String uid;
    String notifyurl;
    String kid;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay);

        // A missing type extra makes the type.equals check below throw a NullPointerException.
        type=getIntent().getStringExtra("type");
		req = new PayReq();
        WXPayDate.type=type;
        if(type.equals("pay")){
            order=getIntent().getStringExtra("order");
            price=getIntent().getStringExtra("price");
            notifyurl=getIntent().getStringExtra("notifyurl");
        }else{
            order=getIntent().getStringExtra("order");
            price=getIntent().getStringExtra("price");
            uid=getIntent().getStringExtra("uid");
            kid=getIntent().getStringExtra("kid");

            notifyurl = "http://shop.example/index.php/Mobile/Wxpay/orderSave";

        }

		genPayReq();

	}
    // 服务端返回签名后的支付参数，成功则调起微信支付
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only message code 0 is handled, which is the code genPayReq passes; other messages
            // are ignored.
            switch (msg.what){
                case 0:
                    Gson gson=new Gson();
					wxPayDataRsa payData=  gson.fromJson(msg.obj.toString(), wxPayDataRsa.class);
                    // Any status other than success closes the activity without contacting WeChat.
                    if(payData.status.equals("success")){
                        req.appId = payData.data.appid;
                        req.partnerId=payData.data.partnerid;
                        req.prepayId=payData.data.prepayid;
                        req.nonceStr=payData.data.noncestr;
                        req.timeStamp=payData.data.timestamp;
                        req.packageValue=payData.data.packageValue;
                        req.sign = payData.data.sign;
                        sendPayReq();
                    }else{
                        finish();
                    }
                    break;
            }
        }
    };


	private void genPayReq() {
        String url="g=Yapi&m=Bank&a=wxPayRsa";
        HashMap<String,String> mhashMap=new HashMap<String,String>();
        mhashMap.put("token", configStrings.token);
        mhashMap.put("order_id", order);
        if(type.equals("pay")){
            mhashMap.put("type", "2");
        }else{
            mhashMap.put("type", "1");
        }
        MyProtocol.getQuestionClassifyFromNet(handler, 0, mhashMap, url, this, true);
	}




	private void sendPayReq() {
        // Registration with the server-supplied appId must come before sendReq; finish follows at
        // once without waiting for the payment result.
        msgApi.registerApp(req.appId);
        msgApi.sendReq(req);
        finish();
	}


}
