/*
 * Posts one free slot to the server and closes on success.
 */
package com.dravovan.braingoing.ui.wode.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.BaseActivity;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;
import com.dravovan.braingoing.utils.HttpClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds one free-time slot to the day in "currenttime" (yyyy-MM-dd): a start and an end time
 * (HH:mm), sent like EditFreeTimeActivity's delete with state "1".
 */
public class AddFreeTimeActivity extends BaseActivity {

	private ImageView backbutton;
	private TextView day, save;
	private EditText starttime, endtime;
	private String currenttime;

	@Override
	protected void setView() {
		setContentView(R.layout.activity_addfreetime_layout);
	}

	@Override
	public void getView() {
		// currenttime prefixes both times, so this extra must be present.
		currenttime = getIntent().getStringExtra("currenttime");
		backbutton = (ImageView) findViewById(R.id.locationpic);
		day = (TextView) findViewById(R.id.popupwindow_calendar_month);
		day.setText(currenttime);
		starttime = (EditText) findViewById(R.id.starttime);
		endtime = (EditText) findViewById(R.id.endtime);
		save = (TextView) findViewById(R.id.save);
	}

	@Override
	public void setListener() {
		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, day D with start "08:00" and end "09:30" sends "D 08:00" and "D
				// 09:30". Empty fields are sent as they are.
				addDatas(currenttime + " " + starttime.getText().toString().trim(),
						currenttime + " " + endtime.getText().toString().trim());
			}
		});
	}

	private void addDatas(String stime, String etime) {
		RequestParams params = new RequestParams();
		params.put("state", "1");//添加
		params.put("uid", configStrings.userid);
		params.put("stime", stime);
		params.put("etime", etime);
		params.put("token", configStrings.token);
		// The relative path is passed to HttpClient.post. The reply is handled on success only.
		HttpClient.post("index.php?g=Yapi&m=Reg&a=editKongDate", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							// The server's msg is shown whatever the outcome.
							Toast.makeText(AddFreeTimeActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
							// Only status "success" closes the screen; otherwise the user can edit
							// and save again.
							if (response.getString("status").equals("success")) {
								finish();
							}
						} catch (JSONException e) {
							// If msg or status is missing, this is logged and the screen stays
							// open.
							e.printStackTrace();
						}
					}
				});
	}
}
