/*
 * Collects a payee name, account and amount, then submits a withdrawal request. A tap on the
 * withdrawal button calls CashMoney with the three fields as typed. The server reply reaches
 * handler, which always shows the server's msg but closes the screen only when status is success.
 * A rejected request therefore leaves the entered values in place so the user can correct them.
 */
package com.dravovan.braingoing.main.pay;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvazo.im.utils.ToastUtil;
import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.BaseActivity;
import com.dravovan.braingoing.main.httphelp.MyProtocol;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalActivity extends BaseActivity implements View.OnClickListener {
    ImageView locationpic;
    TextView withdrawal;
    EditText money,account,name;

    @Override
    public void getView() {
        locationpic = (ImageView) findViewById(R.id.locationpic);
        withdrawal=(TextView)findViewById(R.id.withdrawal);
        money=(EditText)findViewById(R.id.money);
        account=(EditText)findViewById(R.id.account);
        name=(EditText)findViewById(R.id.name);
    }

    @Override
    public void setListener() {
        locationpic.setOnClickListener(this);
        withdrawal.setOnClickListener(this);
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_withdrawal);
    }

    /**
     * Case 0 matches the what value that CashMoney passes to MyProtocol. A reply that is not valid
     * JSON is only logged, and no toast is shown.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e("msg", msg.obj.toString());
            switch (msg.what) {
                case 0:
                    try {
                        JSONObject ob = new JSONObject(msg.obj.toString());
                        // The message is shown before the status check, so the user sees the
                        // server's text on both success and failure.
                        ToastUtil.show(WithdrawalActivity.this,ob.getString("msg"));
                        if (ob.getString("status").equals("success")){
                            finish();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Along with the typed values, the request carries the stored user id, user type and token.
     * Name, account and money are sent exactly as typed, with no local checks, so an empty field
     * reaches the server as an empty string.
     */
    private void CashMoney(String name,String account,String money) {
        String url = "g=Yapi&m=Reg&a=cashMoney";
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", configStrings.userid);
        params.put("name",name);
        params.put("account",account);
        params.put("type",configStrings.userType);
        params.put("money",money);
        params.put("token", configStrings.token);
        MyProtocol.getQuestionClassifyFromNet(handler, 0, params, url, WithdrawalActivity.this,
                true);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.locationpic:
                finish();
                break;
            case R.id.withdrawal:
              CashMoney(name.getText().toString(),account.getText().toString(),money.getText().toString());
                break;
            default:
                break;
        }
    }
}
