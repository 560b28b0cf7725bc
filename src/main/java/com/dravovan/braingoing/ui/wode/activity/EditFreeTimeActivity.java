/*
 * Shows one day's schedule and lets the user step between days and delete free-time slots. The day
 * label's text is the single source of the date: the arrow buttons shift it by 24 hours, copy it
 * into currenttime and request that day's list. onResume and a successful delete send the same
 * request again. Each reply reaches handler, which rebuilds the row list from either the free
 * slots (userType "1") or the class list and hands it to MyAdapter. Confirmed deletes post the
 * slot's id and times, then reload the day.
 */
package com.dravovan.braingoing.ui.wode.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.BaseActivity;
import com.dravovan.braingoing.main.Data.CoursePlanData;
import com.dravovan.braingoing.main.httphelp.MyProtocol;
import com.dravovan.braingoing.utils.HttpClient;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;
import com.dravovan.braingoing.utils.dateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EditFreeTimeActivity extends BaseActivity {

	private ImageView backbutton;
	private ListView list;

	private LinearLayout lastline,nextline;
	private TextView addfreetime;
	private TextView popupwindow_calendar_month;
	/**
	 * currenttime always mirrors the day label's text and is sent as stime. userType comes from
	 * the launching Intent and is read with equals in several places, so callers must supply it.
	 */
	private String currenttime,userType;


	@Override
	public void getView() {
		userType = getIntent().getStringExtra("userType");
		currenttime = getIntent().getStringExtra("currenttime");
		list = (ListView) findViewById(R.id.listView1);
		backbutton = (ImageView) findViewById(R.id.locationpic);
		popupwindow_calendar_month = (TextView) findViewById(R.id.popupwindow_calendar_month);
		popupwindow_calendar_month.setText(currenttime);
		lastline = (LinearLayout) findViewById(R.id.lastimg);
		nextline = (LinearLayout) findViewById(R.id.nextimg);
		addfreetime = (TextView) findViewById(R.id.addfreetime);
		// The adapter is attached before the first request, so the handler's setDate call always
		// has an adapter to fill.
		adapter = new MyAdapter();
		list.setAdapter(adapter);
		getmyclist(currenttime);

	}

	@Override
	public void setListener() {
		backbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		lastline.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the date back from the label, moves it 24 hours earlier, and makes the
				// label and currenttime agree before requesting that day.
				popupwindow_calendar_month.setText(dateUtil.addHours(popupwindow_calendar_month.getText().toString(), -24));
				currenttime = popupwindow_calendar_month.getText().toString();
				getmyclist(currenttime);
			}
		});
		
		nextline.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The same step as the back button with +24 instead of -24. Both go through
				// dateUtil.addHours, so the label's format must stay one it accepts.
				popupwindow_calendar_month.setText(dateUtil.addHours(popupwindow_calendar_month.getText().toString(), 24));
				currenttime = popupwindow_calendar_month.getText().toString();
				getmyclist(currenttime);
			}
		});
		// The add screen gets the day being viewed; when it closes, onResume reloads, so new slots
		// show up without extra code here.
		addfreetime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(EditFreeTimeActivity.this,AddFreeTimeActivity.class);
				i.putExtra("currenttime", currenttime);
				startActivity(i);
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Reloading here on every return to the foreground is what refreshes the list after
		// AddFreeTimeActivity.
		getmyclist(currenttime);
		super.onResume();
	}
	
	CoursePlanData coursePlanData;
	private MyAdapter adapter;

	/**
	 * Sends token, user id, day and userType with the what-code 0, which is the only code handler
	 * acts on.
	 */
	private void getmyclist(String stime) {
		String url = "g=Yapi&m=Reg&a=getClass";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", configStrings.token);
		params.put("uid", configStrings.userid);
		params.put("stime", stime);
		params.put("userType", userType);
		MyProtocol.getQuestionClassifyFromNet(handler, 0, params, url, this, true);
	}
	private List<HashMap<String, Object>> datalist = new ArrayList<HashMap<String, Object>>();

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e("msg", msg.obj.toString());
			switch (msg.what) {
			case 0:
				Gson gson = new Gson();
				// A new list is built for every reply, so rows from the previous day never mix in.
				// The adapter keeps the old list until setDate swaps it.
				datalist = new ArrayList<HashMap<String, Object>>();
				coursePlanData = gson.fromJson(msg.obj.toString(),
						CoursePlanData.class);
				// When status is not "success" the adapter is not updated and keeps showing the
				// previous day's rows.
				if (coursePlanData.status.equals("success")) {
					// The list used depends on userType: free slots keep their id for deletion,
					// and classes keep teacher, picture and title. If the chosen list is null, an
					// empty list is still passed on, which clears the view.
					if (userType.equals("1") && coursePlanData.data.kong != null) {
						List<CoursePlanData.Kong> kong = coursePlanData.data.kong;
						for (int i = 0; i < kong.size(); i++) {
							HashMap<String, Object> datamap = new HashMap<String, Object>();
							datamap.put("sdate", kong.get(i).sdate);
							datamap.put("edate", kong.get(i).edate);
							datamap.put("id", kong.get(i).id);
							datalist.add(datamap);

						}
					}else if (!userType.equals("1") && coursePlanData.data.class_list != null) {
						List<CoursePlanData.Clas> class_list = coursePlanData.data.class_list;
						for (int i = 0; i < class_list.size(); i++) {
							HashMap<String, Object> datamap = new HashMap<String, Object>();
							datamap.put("sdate", class_list.get(i).sdate);
							datamap.put("edate", class_list.get(i).edate);
							datamap.put("name", class_list.get(i).name);
							datamap.put("pic", class_list.get(i).pic);
							datamap.put("title", class_list.get(i).title);
							datalist.add(datamap);

						}
					}

					Log.e("msg", datalist.size() + "");
					adapter.setDate(datalist);
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}
	};

	private class MyAdapter extends BaseAdapter {
		/**
		 * This field shadows the activity's datalist. setDate makes both refer to the same list.
		 * It is null until the first reply, so getCount returns 0 until then.
		 */
		private List<HashMap<String, Object>> datalist;

		@Override
		public int getCount() {

			return datalist != null ? datalist.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			// With no list, this returns a boxed 0 instead of a row map.
			return datalist != null ? datalist.get(position) : 0;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		public void setDate(List<HashMap<String, Object>> data) {
			this.datalist = data;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Only new views are inflated and looked up. Recycled views reuse the ViewHolder
			// stored in their tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater
						.from(EditFreeTimeActivity.this);
				convertView = inflater.inflate(
						R.layout.item_wode_courseitem_layout, null);
				viewHolder.linefree = (RelativeLayout) convertView
						.findViewById(R.id.linefree);
				viewHolder.linebusy = (RelativeLayout) convertView
						.findViewById(R.id.linebusy);
				viewHolder.delete = (LinearLayout) convertView
						.findViewById(R.id.deletebutton);
				viewHolder.freetime = (TextView) convertView
						.findViewById(R.id.textView2);
				viewHolder.busytime = (TextView) convertView
						.findViewById(R.id.textView4);
				viewHolder.teachername = (TextView) convertView
						.findViewById(R.id.textView5);
				viewHolder.coursename = (TextView) convertView
						.findViewById(R.id.textView7);
				viewHolder.imageView_teacher = (ImageView) convertView.findViewById(R.id.imageView_teacher);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();

			}
			/**
			 * 布局第一次设置
			 */
			// userType "1" rows are free slots with a delete button; other rows are classes.
			if (userType.equals("1")) {
				viewHolder.linefree.setVisibility(View.VISIBLE);
				viewHolder.linebusy.setVisibility(View.GONE);
				viewHolder.delete.setVisibility(View.VISIBLE);
				// substring(10) drops the first ten characters of edate. For example, a
				// 16-character edate keeps its last 6, so the row shows the full start and only
				// the tail of the end. An edate shorter than ten characters throws.
				String enddate = datalist.get(position).get("edate").toString();
				viewHolder.freetime.setText(datalist.get(position).get("sdate")
						.toString() + "~" + enddate.substring(10, enddate.length()));
			} else {
				viewHolder.linefree.setVisibility(View.GONE);
				viewHolder.linebusy.setVisibility(View.VISIBLE);
				viewHolder.teachername.setText("老师： " + datalist.get(position).get("name").toString());
				viewHolder.coursename.setText("课程:" + datalist.get(position).get("title").toString());
				viewHolder.busytime.setText("时间：" + datalist.get(position).get("sdate").toString() + "~"
						+ datalist.get(position).get("edate").toString());
			}
			// The listener is set again on every call, so a recycled row deletes the position it
			// shows now, not the one it was first built for.
			viewHolder.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					confirmDelete(position);
				}
			});

			return convertView;
		}

		class ViewHolder {
			RelativeLayout linefree, linebusy;
			LinearLayout delete;
			TextView freetime, busytime, teachername, coursename;
			ImageView imageView_teacher;
		}
		
		private void confirmDelete( final int position){
			AlertDialog.Builder builder = new AlertDialog.Builder(EditFreeTimeActivity.this);
			builder.setTitle("提示");
			builder.setMessage("是否确认删除?");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                     
		         @Override
		         public void onClick(DialogInterface dialog, int which) {
		             dialog.dismiss();
		             // The row is read when the user confirms, not when the dialog opens. If a
		             // reload replaced the list in between, position indexes the new list.
		             deleteDatas(datalist.get(position).get("id").toString(),datalist.get(position).get("sdate").toString(),
		            		 datalist.get(position).get("edate").toString());

		         }
		     });
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                     
			         @Override
			         public void onClick(DialogInterface dialog, int which) {
			             dialog.dismiss();
			         }
			     });
			builder.create().show();
		}


	}
	
	/**
	 * Posts a delete (state "2") for one slot, identified by its id plus start and end times. The
	 * server's answer decides whether the day is reloaded.
	 */
	private void deleteDatas(String id,String stime,String etime){
		RequestParams params = new RequestParams();
		params.put("state", "2");//删除
		params.put("uid", configStrings.userid);//id
		params.put("zid", id);
		params.put("stime", stime);
		params.put("etime", etime);
		params.put("token", configStrings.token);
		HttpClient.post(
				"index.php?g=Yapi&m=Reg&a=editKongDate", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// Both branches toast the server's msg, but only success reloads the
							// current day. A missing status or msg key throws JSONException, which
							// skips the toast and the reload.
							if(response.getString("status").equals("success")){
								Toast.makeText(EditFreeTimeActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
								getmyclist(currenttime);
							}else{
								Toast.makeText(EditFreeTimeActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.v("devtag", response.toString());
					}
				});
	}


	@Override
	protected void setView() {
		setContentView(R.layout.activity_editfreetime_layout);
		
	}



}
