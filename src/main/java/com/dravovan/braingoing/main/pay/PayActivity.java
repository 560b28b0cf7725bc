/*
 * Lets the user enter an amount and pay it through one of two payment buttons. A tap records the
 * chosen channel in the type field, then CreateCashOrder asks the server to create an order for
 * that amount. The reply comes back to handler, which parses it as PayData and, on success, passes
 * the order id, notify URL and price to the matching payment screen before closing this one. Any
 * other reply shows the server's msg as a toast and leaves the screen open.
 */
package com.dravovan.braingoing.main.pay;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvazo.im.utils.ToastUtil;
import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.BaseActivity;
import com.dravovan.braingoing.main.Data.PayData;
import com.dravovan.braingoing.main.httphelp.MyProtocol;
import com.dravovan.braingoing.simcpux.PayWXActivity;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;

import java.util.HashMap;

public class PayActivity extends BaseActivity implements View.OnClickListener {
     ImageView locationpic;
    EditText money;
    TextView pay,paywx;
/**
 * Channel of the last tap: 1 for the pay button, 2 for paywx, 0 before any tap. The handler reads
 * it only when the reply arrives, so onClick sets it before sending the request, and a later tap
 * overwrites it.
 */
int type=0;
    @Override
    public void getView() {
        locationpic = (ImageView) findViewById(R.id.locationpic);
        money=(EditText)findViewById(R.id.money);
        pay=(TextView)findViewById(R.id.pay);
        paywx=(TextView)findViewById(R.id.paywx);
    }

    @Override
    public void setListener() {
        locationpic.setOnClickListener(this);
        pay.setOnClickListener(this);
        paywx.setOnClickListener(this);
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_pay);
    }
    /**
     * Receives the order reply; case 0 matches the what value that CreateCashOrder passes to
     * MyProtocol.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e("msg", msg.obj.toString());
            switch (msg.what) {
                case 0:
                    Gson gson = new Gson();
                    PayData coursePlanData = gson.fromJson(msg.obj.toString(), PayData.class);
                    // The branch depends on both the server status and the remembered channel, so
                    // a success reply while type is still 0 falls through to the toast.
                    if (coursePlanData.status.equals("success")&&type==1){
                        Intent intent=new Intent(PayActivity.this,PayDemoActivity.class);
                        intent.putExtra("order",coursePlanData.data.order_id);
                        intent.putExtra("notifyurl",coursePlanData.data.notifyurl);
                        // Here the price is forwarded as the raw typed text, unlike the WeChat
                        // branch below, which converts it to an integer.
                        intent.putExtra("price",money.getText().toString());
                        intent.putExtra("type","pay");
                        startActivity(intent);
                        finish();
                    }else if (coursePlanData.status.equals("success")&&type==2){
                        // WeChat Pay expects the amount in cents
                        double xs= Double.parseDouble(money.getText().toString())*100;
                        // Rounding instead of casting absorbs floating-point error: 0.29 * 100 is
                        // 28.999999999999996, which a cast would cut to 28, while Math.round gives
                        // 29.
                        int dd=(int) Math.round(xs);
                        Log.e("ss",dd+"");
                        Intent intent=new Intent(PayActivity.this,PayWXActivity.class);
                        intent.putExtra("order",coursePlanData.data.order_id);
                        intent.putExtra("notifyurl",coursePlanData.data.notifyurl);
                        intent.putExtra("price",dd+"");
                        intent.putExtra("type","pay");
                        startActivity(intent);
                        finish();
                    } else{
                        ToastUtil.show(PayActivity.this,coursePlanData.msg);
                    }
                    break;
            }
        }
    };
    /**
     * Sends the amount exactly as typed, together with the channel code and the stored user id and
     * token. The channel string passed here must match the type field set in onClick.
     */
    private void CreateCashOrder(String total,String type) {
        String url = "g=Yapi&m=Reg&a=createCashOrder";
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", configStrings.userid);
        params.put("total",total);
        params.put("type",type);
        params.put("token", configStrings.token);
        MyProtocol.getQuestionClassifyFromNet(handler, 0, params, url, PayActivity.this,
                true);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.locationpic:
                finish();
                break;
            case R.id.pay:
                type=1;
                CreateCashOrder(money.getText().toString(),"1");
                break;
            case R.id.paywx:
                type=2;
                CreateCashOrder(money.getText().toString(),"2");
                break;
            default:
                break;
        }
    }
}
