/*
 * Shows a month calendar above a list of schedule entries for the current user, with both filled
 * from the server. Each of three request methods sends its parameters with a request code of 0, 1
 * or 2, and the shared Handler parses the JSON reply by that code. Code 0 rebuilds the list rows
 * given to MyAdapter, while codes 1 and 2 highlight dates on the calendar. The userType extra read
 * in getView picks which requests run and which fields fill the rows, so it must be set before
 * getAllclass runs. Calendar clicks and month changes send new requests.
 */
package com.dravovan.braingoing.ui.wode.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.BaseActivity;
import com.dravovan.braingoing.main.Data.CoursePlanData;
import com.dravovan.braingoing.main.Data.CoursePlanListData;
import com.dravovan.braingoing.main.Data.GetStudentClassData;
import com.dravovan.braingoing.main.httphelp.MyProtocol;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;
import com.dravovan.braingoing.utils.KCalendar;
import com.dravovan.braingoing.utils.KCalendar.OnCalendarClickListener;
import com.dravovan.braingoing.utils.KCalendar.OnCalendarDateChangedListener;
import com.dravovan.braingoing.utils.dateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CoursePlanActivity extends BaseActivity{

	private ImageView backbutton;
   	private KCalendar calendar;//日历
   	private LinearLayout lastimg,nextimg;//上下月
	private TextView popupwindow_calendar_month;//日期 显示
	/**
	 * Written only when a day of the shown month is clicked.
	 */
	private String date = null;//选中的日期  格式为 yyyy-MM-dd
	private ListView list;
	private MyAdapter adapter;
	String userType;
	/**
	 * Day whose entries the list shows; it is also passed to the free-time editor and re-requested
	 * in onResume.
	 */
	private String currenttime;
	//列表数据
	private List<HashMap<String, Object>> datalist=new ArrayList<HashMap<String, Object>>();
	private ImageView editbutton;
	/**
	 * Avatars get rounded corners of radius 360 and are cached in memory and on disc; head_other
	 * is shown while loading, for an empty URI and on failure.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
    .showStubImage(R.drawable.head_other)
    .displayer(new RoundedBitmapDisplayer(360))
    .showImageForEmptyUri(R.drawable.head_other)
    .showImageOnFail(R.drawable.head_other)
    .cacheInMemory(true)
    .cacheOnDisc(true)
    .build();

	GetStudentClassData getStudentClassData;
	CoursePlanData coursePlanData;
	CoursePlanListData coursePlanListData;

	/**
	 * Runs the reply for the request code passed to MyProtocol: 0 from getmyclist, 1 from
	 * GetFreeClass, 2 from GetStudentClass.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Log.e("msg", msg.obj.toString());
			Gson gson = new Gson();
			switch (msg.what) {
			case 0:
				// The adapter only sees this new list after setDate is called below, and that
				// happens only when the status is success.
				datalist=new ArrayList<HashMap<String, Object>>();
				//使用gson
				coursePlanData = gson.fromJson(msg.obj.toString(), CoursePlanData.class);
				if(coursePlanData.status.equals("success")){
					// For userType "1", free slots ("kong") are added before classes, so they
					// appear first in the list, and the class name comes from nickname; other
					// users take it from name.
					if(userType.equals("1")){
						if(coursePlanData.data.kong!=null){
							List<CoursePlanData.Kong> kong= coursePlanData.data.kong;
							for (int i = 0; i < kong.size(); i++) {
								HashMap<String, Object> datamap = new HashMap<String, Object>();
								datamap.put("sdate", kong.get(i).sdate);
								datamap.put("edate", kong.get(i).edate);
								datamap.put("id", kong.get(i).id);
								datamap.put("type", "kong");
								datalist.add(datamap);
							}
						}if(coursePlanData.data.class_list!=null){					
							List<CoursePlanData.Clas> class_list= coursePlanData.data.class_list;
							for (int i = 0; i < class_list.size(); i++) {
								HashMap<String, Object> datamap = new HashMap<String, Object>();
								datamap.put("sdate", class_list.get(i).sdate);
								datamap.put("edate", class_list.get(i).edate);
								datamap.put("name", class_list.get(i).nickname);
								datamap.put("pic", class_list.get(i).pic);
								datamap.put("title", class_list.get(i).title);
								datamap.put("type", "class_list");
								datalist.add(datamap);
							}
						}
					}else if(coursePlanData.data.class_list!=null){
						List<CoursePlanData.Clas> class_list= coursePlanData.data.class_list;
						for (int i = 0; i < class_list.size(); i++) {
							HashMap<String, Object> datamap = new HashMap<String, Object>();
							datamap.put("sdate", class_list.get(i).sdate);
							datamap.put("edate", class_list.get(i).edate);
							datamap.put("name", class_list.get(i).name);
							datamap.put("pic", class_list.get(i).pic);
							datamap.put("title", class_list.get(i).title);
							datamap.put("type", "class_list");
							datalist.add(datamap);
						}
					}
					// The adapter keeps this list reference, so the next reply's new list must be
					// handed over again in the same way.
					adapter.setDate(datalist);
					adapter.notifyDataSetChanged();
				}
				break;
			case 1:
				coursePlanListData = gson.fromJson(msg.obj.toString(), CoursePlanListData.class);
				if(coursePlanListData.status.equals("success")){
					// Each free and busy start date is cut to its first 10 characters (yyyy-MM-dd)
					// and marked. Since setDate also switches the shown month, the last busy
					// entry, or the last free one if there are none, decides which month stays on
					// screen.
					for (int i = 0; i < coursePlanListData.data.free.size(); i++) {
						String datetime=coursePlanListData.data.free.get(i).sdate.substring(0, 10);
						Log.e("", datetime);	
						setDate(datetime);
					}	
					for (int i = 0; i < coursePlanListData.data.busy.size(); i++) {
						String datetime=coursePlanListData.data.busy.get(i).sdate.substring(0, 10);
						Log.e("", datetime);	
						setDate(datetime);
					}
				}
				break;
			case 2:
				getStudentClassData = gson.fromJson(msg.obj.toString(), GetStudentClassData.class);
				if(getStudentClassData.status.equals("success")){
					for (int i = 0; i < getStudentClassData.data.size(); i++) {
						String datetime=getStudentClassData.data.get(i).sdate.substring(0, 10);
						Log.e("", datetime);	
						setDate(datetime);
					}	
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void getView() {
		// Must come first, because getAllclass and the listeners below branch on userType.
		userType=getIntent().getStringExtra("userType");
	    popupwindow_calendar_month = (TextView) findViewById(R.id.popupwindow_calendar_month);
	    calendar = (KCalendar) findViewById(R.id.popupwindow_calendar);
	    lastimg = (LinearLayout)findViewById(R.id.lastimg);
	    nextimg = (LinearLayout)findViewById(R.id.nextimg);
	    backbutton=(ImageView)findViewById(R.id.locationpic);
	    editbutton=(ImageView)findViewById(R.id.add);
	    getAllclass();
		list=(ListView)findViewById(R.id.listView1);
		adapter=new MyAdapter();
		list.setAdapter(adapter);
        //获取日历中年月
        popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");
        calendar.setOnCalendarClickListener(new OnCalendarClickListener() {
                        
            @Override
            public void onCalendarClick(int row, int col, String dateFormat) {
            	
                // Takes the month between the first and last hyphen of a yyyy-MM-dd string, for
                // example 11 from "…-11-05".
                int month=Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-")+1, dateFormat.lastIndexOf("-")));
    			
    			// Days from the next or previous month fill the grid edges. A difference of 1
    			// means the previous month, and -11 covers January shown with a December day
    			// clicked (1 - 12 = -11). The calendar moves back instead of loading that day.
    			if(calendar.getCalendarMonth()-month==1//跨年跳转
    					||calendar.getCalendarMonth()-month==-11){
    				calendar.lastMonth();

    			}else if(month-calendar.getCalendarMonth()==1 //跨年跳转
    					||month-calendar.getCalendarMonth()==-11){
    				calendar.nextMonth();

    			}else{
    					// Only a day inside the shown month becomes the selected day and loads its
    					// entries.
    					date=dateFormat;//最后返回给全局 date
    					currenttime=dateFormat;//最后返回给全局 currenttime
    					getmyclist(currenttime);
    			}
            }
        });
        
        //监听月份切换
        calendar.setOnCalendarDateChangedListener(new OnCalendarDateChangedListener() {
                        
            @Override
            public void onCalendarDateChanged(int year, int month) {
                popupwindow_calendar_month.setText(year + "年" + month + "月");
                Log.e("ddd", year+"-"+month);
                // Builds a yyyy-MM key with a leading zero, so month 3 gives "-03"; this is the
                // date sent to GetFreeClass or GetStudentClass for highlighting.
                String time=year+"-"+month;
                if(month<10){
                	time=year+"-0"+month;
                }
    			if(userType.equals("1")){
    				GetFreeClass(time);
    			}else{
    				GetStudentClass(time);
    			}
            }
        });
        
        // The list starts on today's entries before any day is clicked.
        currenttime=dateUtil.getCurrentDate();
		getmyclist(currenttime);
		
	}
	
	/**
	 * Users with userType "1" get the edit button and free-slot highlights; all others get their
	 * class highlights and no edit button.
	 */
	public void getAllclass() {
		String currentM=dateUtil.getCurrentM();
		if(userType.equals("1")){
			editbutton.setVisibility(View.VISIBLE);
			GetFreeClass(currentM);
		}else{
			GetStudentClass(currentM);	
			editbutton.setVisibility(View.GONE);
		}
	}

	private void GetStudentClass(String stime) {
		String url="g=Yapi&m=Reg&a=getStudentClass";
		HashMap<String, String> params =new HashMap<String, String>();
		params.put("uid", configStrings.userid);
		params.put("date", stime);
		params.put("token", configStrings.token);
		// Request code 2 routes the reply to the class-highlighting branch of the handler.
		MyProtocol.getQuestionClassifyFromNet(handler, 2, params, url, CoursePlanActivity.this, true);
	}

	/**
	 * Expects yyyy-MM-dd. It first switches the calendar and its header to that date's month, then
	 * marks the day, so the mark lands on the month just shown. A null date is ignored.
	 */
	public void setDate(String date){	
		
		if (null != date) {
	        
	        int years=Integer.parseInt(date.substring(0,date.indexOf("-")));
			int month=Integer.parseInt(date.substring(date.indexOf("-")+1, date.lastIndexOf("-")));
			
        	popupwindow_calendar_month.setText(years+ "年"+ month + "月");
    	
			calendar.showCalendar(years, month);
		    calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
        }

	}
	@Override
	public void setListener() {
		lastimg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				calendar.lastMonth();
	            
			}
		});
		
		nextimg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				calendar.nextMonth();
			}
		});
	 	backbutton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	 	editbutton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CoursePlanActivity.this,EditFreeTimeActivity.class);
				intent.putExtra("userType", userType);
				intent.putExtra("currenttime", currenttime);
				// Request code 0 ties the editor's return to onActivityResult.
				startActivityForResult(intent, 0);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On any return from the editor, whatever its resultCode, a fresh instance is started with
		// userType "1" and this one is finished, which reloads everything from the server.
		if(requestCode==0){
			Intent intent=new Intent(this,CoursePlanActivity.class);
			intent.putExtra("userType", "1");
			startActivity(intent);
			finish();
		}
	}
	@Override
	protected void setView() {
		setContentView(R.layout.activity_courseplan_layout);
	}	
	@Override
	protected void onResume() {
		// Each time the activity comes to the front, it requests both the list for currenttime and
		// the month highlights again, so changes made elsewhere show up.
		getmyclist(currenttime);
		getAllclass();
		super.onResume();
	}
	/**
	 * Renders each map from the handler as either a booked class row or a free slot row, chosen by
	 * its "type" key.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<HashMap<String, Object>> datalist;

		@Override
		public int getCount() {
			// Before the first successful code 0 reply the list is null, and the view shows no
			// rows.
			return datalist != null ? datalist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are inflated once and their child views cached in a ViewHolder tag, so recycled
			// rows skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(CoursePlanActivity.this)
						.inflate(R.layout.item_wode_courseitem_layout, null);
		    	viewHolder.linefree = (RelativeLayout) convertView.findViewById(R.id.linefree);
		    	viewHolder.linebusy = (RelativeLayout) convertView.findViewById(R.id.linebusy);
		    	viewHolder.freetime = (TextView) convertView.findViewById(R.id.textView2);
		    	viewHolder.busytime = (TextView) convertView.findViewById(R.id.textView3);
		    	viewHolder.teachername = (TextView) convertView.findViewById(R.id.textView5);
		    	viewHolder.coursename = (TextView) convertView.findViewById(R.id.textView7);
		    	viewHolder.imageView_teacher = (ImageView) convertView.findViewById(R.id.imageView_teacher);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			HashMap<String, Object> datalistitem = datalist.get(position);
			// Class rows hide the free block and show teacher, course, avatar and the sdate~edate
			// range. Both blocks are set on every bind, because a recycled view may have shown the
			// other kind.
			if(datalist.get(position).get("type").equals("class_list")){
				viewHolder.linefree.setVisibility(View.GONE);
				viewHolder.linebusy.setVisibility(View.VISIBLE);
				String timeRange=datalist.get(position).get("sdate").toString()+"~"+datalist.get(position).get("edate").toString();
				viewHolder.teachername .setText("老师： "+datalistitem.get("name").toString());
				viewHolder.coursename.setText("课程:"+datalistitem.get("title").toString());
				ImageLoader.getInstance().displayImage(datalist.get(position).get("pic").toString(), viewHolder.imageView_teacher, options);
				viewHolder.busytime .setText("时间："+timeRange);
			}else if (datalist.get(position).get("type").equals("kong")) {
				viewHolder.linefree.setVisibility(View.VISIBLE);
				viewHolder.linebusy.setVisibility(View.GONE);
				viewHolder.freetime.setText(datalist.get(position).get("sdate").toString()+"~"+datalist.get(position).get("edate").toString());
			}
			return convertView;
		}
		/**
		 * Holds the child views of one inflated row so a recycled row can be filled without
		 * searching its view tree again.
		 */
		class ViewHolder {
			ImageView imageView_teacher;
			TextView teachername,coursename;
			TextView busytime,freetime;
			RelativeLayout linefree,linebusy;
		}
	}
	/**
	 * Request code 1 sends the reply to the branch that marks free and busy dates; stime is a
	 * month key.
	 */
	private void GetFreeClass(String stime) {
		String  url = "g=Yapi&m=Reg&a=getFreeClass";
		HashMap<String, String> params = new HashMap<String,String>();
		params.put("uid", configStrings.userid);
		params.put("date", stime);
		Log.e("date", stime);
		params.put("token", configStrings.token);
		MyProtocol.getQuestionClassifyFromNet(handler, 1, params, url,CoursePlanActivity.this, true);
	}
	
	/**
	 * Request code 0 sends the reply to the list-building branch. Unlike the other two requests,
	 * it sends stime and userType, with stime being a full day.
	 */
	private  void getmyclist(String stime ) {
		String  url = "g=Yapi&m=Reg&a=getClass";
		HashMap<String, String> params = new HashMap<String,String>(); 
		params.put("uid", configStrings.userid);
		params.put("stime", stime);
		params.put("userType", userType);
		params.put("token", configStrings.token);
		MyProtocol.getQuestionClassifyFromNet(handler, 0, params, url,CoursePlanActivity.this, true);
		}
			

}
