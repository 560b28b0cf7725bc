/*
 * Order payment screen: it reads an order URL from the launching intent, shows its price in a
 * locked money field, and hands the order fields to one of two payment screens. getView and
 * onClick parse the URL the same way, by position. They drop its first 19 characters, split the
 * rest on "&", and take field 0 as order id, 1 as price, 2 as uid, 3 as type, 4 as kid and 5 as
 * num, each as the text after "=". Tapping the back picture finishes the screen; pay starts
 * PayDemoActivity and paywx starts PayWXActivity.
 */
package com.dravovan.braingoing.ui.wode.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.BaseActivity;
import com.dravovan.braingoing.main.Data.WXPayDate;
import com.dravovan.braingoing.main.pay.PayDemoActivity;
import com.dravovan.braingoing.simcpux.PayWXActivity;

/**
 * 类名：订单支付方式界面
 */

public class SelectPayActivity extends BaseActivity implements View.OnClickListener {

    ImageView locationpic;
    EditText money;
    TextView pay;
    TextView paywx;
    TextView title;
    String url;
    int type = 0;
    @Override
    public void getView(){
        url=getIntent().getStringExtra("url");
        locationpic = (ImageView)findViewById(R.id.locationpic);
        money=(EditText) findViewById(R.id.money);
        pay=(TextView)findViewById(R.id.pay);
        paywx=(TextView)findViewById(R.id.paywx);
        title = (TextView)findViewById(R.id.title);
        title.setText("订单支付");
        // For example, a remainder of "a=7&p=12.5&..." gives a price array of ["p", "12.5"], so
        // the field shows 12.5.
        String[] sourceStrArray = url.substring(19).split("&");
        String[] price = sourceStrArray[1].split("=");
        money.setText(price[1]);
        // Disabled so the amount cannot be edited; the payment screens take the price parsed from
        // url, not this field's text.
        money.setEnabled(false);
    }

    @Override
    public void setListener() {
        locationpic.setOnClickListener(this);
        pay.setOnClickListener(this);
        paywx.setOnClickListener(this);
    }

    @Override
    protected void setView() {
        // Must run before getView, because findViewById finds nothing until the layout is set.
        setContentView(R.layout.activity_pay);
    }

    @Override
    public void onClick(View v) {
        // Parsing runs before the switch, so a url with fewer than six fields, or a field with no
        // "=value", throws even when only the back picture was tapped.
        String[] sourceStrArray = url.substring(19).split("&");
        String[] order_id = sourceStrArray[0].split("=");
        String[] price = sourceStrArray[1].split("=");
        String[] uid= sourceStrArray[2].split("=");
        String[] type= sourceStrArray[3].split("=");
        String[] kid= sourceStrArray[4].split("=");
        String[] num= sourceStrArray[5].split("=");
        switch (v.getId()){
            case R.id.locationpic:
                finish();
                break;
            case R.id.pay:
                Intent intent = new Intent(this, PayDemoActivity.class);
                intent.putExtra("order", order_id[1]);
                intent.putExtra("price", price[1]);
                intent.putExtra("uid", uid[1]);
                intent.putExtra("type", type[1]);
                intent.putExtra("kid", kid[1]);
                intent.putExtra("num", num[1]);
                startActivity(intent);
                break;
            case R.id.paywx:
                // Converts the decimal price to whole hundredths: "12.5" gives 1250.0, which
                // rounds to 1250. num is stored only in WXPayDate and is not added to the intent
                // extras.
                int dd= (int) Math.round((Double.parseDouble(price[1]))*100);
                WXPayDate.order = order_id[1];
                WXPayDate.price= dd+"";
                WXPayDate.uid= uid[1];
                WXPayDate.type= type[1];
                WXPayDate.kid= kid[1];
                WXPayDate.num= num[1];
                Intent intents = new Intent(this, PayWXActivity.class);
                intents.putExtra("order", order_id[1]);
                WXPayDate.price= dd+"";
                intents.putExtra("price", dd+"");
                intents.putExtra("uid", uid[1]);
                intents.putExtra("type", type[1]);
                intents.putExtra("kid", kid[1]);
                startActivity(intents);
                break;
        }

    }
}
