/*
 * Shows a month calendar and a list of lessons in two modes, picked by the "type" extra. With type
 * "2" it asks the server for a month's free slots, marks those days on the calendar, loads a
 * tapped day's slots into the list, and books a slot through a confirmation dialog while counting
 * down the purchased lessons. Other types fetch one booked lesson, mark its day and list it with a
 * name, picture and title. Each request carries a code that the shared handler switches on: 0 for
 * day slots, 1 for a month's free days, 2 for the booked lesson and 3 for a booking result. The
 * handler and the adapter share datalist, whose maps hold the row fields.
 */
package com.dravovan.braingoing.ui.tongxunlu.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.BaseActivity;
import com.dravovan.braingoing.main.Data.CoursActivityData;
import com.dravovan.braingoing.main.Data.CoursePlanData;
import com.dravovan.braingoing.main.Data.CoursePlanListData;
import com.dravovan.braingoing.main.httphelp.MyProtocol;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;
import com.dravovan.braingoing.utils.KCalendar;
import com.dravovan.braingoing.utils.dateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CoursActivity extends BaseActivity {
    private TextView popupwindow_calendar_month;
    /**
     * Lessons the user can still book: it starts from the "num" extra, drops by one per successful
     * booking and gates the confirmation dialog.
     */
    private int totlenum;
    private KCalendar calendar;
    private ListView list;
    private ImageView editbutton;
    private ImageView backbutton;
    private String date = null;//选中的日期  格式为 yyyy-MM-dd
    CoursePlanData coursePlanData;
    CoursePlanListData coursePlanListData;
    private MyAdapter adapter;
    /**
     * Rows shown by the adapter. Each map holds fields copied from a reply, and free slots also
     * carry an id and a boolean "isselect", where true means still bookable and false means
     * booked.
     */
    private List<HashMap<String,Object>> datalist=new ArrayList<>();
    private LinearLayout lastimg;
    private LinearLayout nextimg;
    /**
     * Day in yyyy-MM-dd form, either today or the tapped day; in type "2" it is what getmyclist
     * sends as stime.
     */
    private String currenttime;
    CoursActivityData coursActivityData;
    String order;
    String price;
    String uid;
    String kid;
    String type;
    /**
     * Row index of the slot last confirmed in the dialog; case 3 of the handler flags this row
     * when the booking succeeds.
     */
    private int selectPosition;

    /**
     * Reads the extras, binds views, starts the first request for the mode and registers the
     * calendar listeners; it needs the layout from setView already in place.
     */
    @Override
    public void getView() {
        Intent i=getIntent();
        order=i.getStringExtra("order");
        price=i.getStringExtra("price");
        uid=i.getStringExtra("uid");
        type=i.getStringExtra("type");
        kid=i.getStringExtra("kid");
        totlenum=0;
        try {
            // A missing or non-numeric "num" leaves totlenum at 0, so every booking attempt then
            // only shows the not-enough-lessons toast.
            totlenum= Integer.parseInt(i.getStringExtra("num"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        popupwindow_calendar_month= (TextView) findViewById(R.id.popupwindow_calendar_month);
        calendar= (KCalendar) findViewById(R.id.popupwindow_calendar);
        lastimg= (LinearLayout) findViewById(R.id.lastimg);
        nextimg= (LinearLayout) findViewById(R.id.nextimg);
        backbutton= (ImageView) findViewById(R.id.locationpic);
        editbutton= (ImageView) findViewById(R.id.add);
        ordertext=(TextView)findViewById(R.id.order);
		ordertext.setVisibility(View.GONE);
        String currentM= dateUtil.getCurrentM();
        // Type "2" starts by marking this month's free days; any other type loads the booked
        // lesson for kid, and that reply moves the calendar to the lesson's day.
        if(type.equals("2")){
            GetFreeClass(currentM);
        }
        else{
            GetStudentClass(kid);
        }

        list= (ListView) findViewById(R.id.listView1);
        adapter=new MyAdapter();
        list.setAdapter(adapter);
        popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");
        calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
            @Override
            public void onCalendarClick(int row, int col, String dateFormat) {
                // Takes MM from a yyyy-MM-dd string by cutting between the first and last dash.
                int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));
                // Cells from neighbouring months switch the calendar instead of selecting a day.
                // Showing month 3 and tapping a day of month 2 gives 3 - 2 = 1, and showing month
                // 1 while tapping month 12 gives 1 - 12 = -11; both step back one month.
                if (calendar.getCalendarMonth() - month == 1//跨年跳转
                        || calendar.getCalendarMonth() - month == -11) {
                    calendar.lastMonth();

                } else if (month - calendar.getCalendarMonth() == 1 //跨年跳转
                        || month - calendar.getCalendarMonth() == -11) {
                    calendar.nextMonth();
                } else {
                    date=dateFormat;
                    currenttime=dateFormat;
                    // Type "2" reloads the slot list for the tapped day; currenttime keeps that
                    // day in yyyy-MM-dd form.
                    if(type.equals("2")){
                        getmyclist(currenttime);
                    }
                    else{
                        // In other modes a day tap fetches the booked lesson again, and case 2 of
                        // the handler appends that reply as a new row rather than replacing the
                        // list.
                        GetStudentClass(kid);
                    }
                }

            }
        });
        //监听月份切换
        calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
            @Override
            public void onCalendarDateChanged(int year, int month) {
                popupwindow_calendar_month.setText(year + "年" + month + "月");


                Log.e("ddd", year + "-" + month);

                // Builds the year-month key sent as date, padding single-digit months: month 7
                // gives year-07, while month 11 gives year-11.
                String time = year + "-" + month;
                if (month < 10) {
                    time = year + "-" + "0" + month;
                }

                // Only type "2" reloads free days on a month change; other modes send no request
                // here.
                if (type.equals("2")) {
                    GetFreeClass(time);

                }

            }
        });

        // Defaults to today; the click listener overwrites it with the tapped day.
        currenttime= dateUtil.getCurrentDate();
    }

    /**
     * Asks for the lesson booked under kid for the logged-in user (configStrings.userid, not the
     * uid extra); the reply arrives as code 2.
     */
    private void GetStudentClass( String kid) {
        String url = "g=Yapi&m=Reg&a=getOrderSelectSuject";
        HashMap<String,String>params=new HashMap<>();
        params.put("uid", configStrings.userid);
        params.put("kid", kid);
        Log.e("date", kid);
        params.put("token", configStrings.token);
        MyProtocol.getQuestionClassifyFromNet(handler, 2, params, url, this,
                true);
    }

    /**
     * Asks for the free slots of the uid extra, which is also sent as tid when booking, in the
     * month given by stime; the reply arrives as code 1 and only marks calendar days.
     */
    private void GetFreeClass( String stime) {
        String url = "g=Yapi&m=Reg&a=getFreeClass";
        HashMap<String,String>params=new HashMap<>();
        params.put("uid", uid);
        params.put("date", stime);
        Log.e("date", stime);
        params.put("token", configStrings.token);
        MyProtocol.getQuestionClassifyFromNet(handler, 1, params, url, this,
                true);
    }



    /**
     * Asks for one day's slots, with stime in yyyy-MM-dd form and userType fixed to "1"; the reply
     * arrives as code 0 and replaces the list.
     */
    private void getmyclist(String stime) {
        String url = "g=Yapi&m=Reg&a=getClass";
        HashMap<String,String>params=new HashMap<>();
        params.put("uid", uid);
        params.put("stime", stime);
        params.put("userType", "1");
        params.put("token", configStrings.token);
        MyProtocol.getQuestionClassifyFromNet(handler, 0, params, url, this,
                true);
    }
    /**
     * Receives the server replies on the thread that built the activity, with msg.what being the
     * code passed to MyProtocol and msg.obj the JSON text.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Log.e("msg", msg.obj.toString());
            switch (msg.what) {
                case 0:
                    Gson gson1 = new Gson();
                    // The field is replaced before the status check, and the adapter reads this
                    // same field, so the previous day's slots vanish even when the reply is not
                    // "success"; the adapter is told either way.
                    datalist=new ArrayList<>();
                    coursePlanData = gson1.fromJson(msg.obj.toString(), CoursePlanData.class);
                    if (coursePlanData.status.equals("success")) {
                        // A success reply without slots leaves the list empty.
                        if (coursePlanData.data.kong != null) {
                            List<CoursePlanData.Kong> kong = coursePlanData.data.kong;
                            for (int i = 0; i < kong.size(); i++) {

                                HashMap<String,Object> item = new HashMap<>();
                                item.put("sdate", kong.get(i).sdate);
                                item.put("edate", kong.get(i).edate);
                                item.put("id", kong.get(i).id);
                                // New slots start as bookable.
                                item.put("isselect", true);
                               datalist.add(item);
                            }
                        }

                        Log.e("msg", "" + datalist.size());
                    }
                    adapter.setDate(datalist);
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    Gson gsons = new Gson();
                    coursePlanListData = gsons.fromJson(msg.obj.toString(), CoursePlanListData.class);
                    if (coursePlanListData.status.equals("success")) {
                        // Each free slot marks its day, and setDate also switches the shown month,
                        // so the calendar ends on the month of the last slot in the reply.
                        for (int i = 0; i < coursePlanListData.data.free.size(); i++) {
                            // The first ten characters are the yyyy-MM-dd part that setDate
                            // parses.
                            String datetime = coursePlanListData.data.free.get(i).sdate.substring(0, 10);
                            Log.e("", datetime);
                            setDate(datetime);
                        }
                    }
                    break;
                case 2:
                    Gson gson = new Gson();
                    coursActivityData = gson.fromJson(msg.obj.toString(), CoursActivityData.class);
                    if (coursActivityData.status.equals("success")) {

                        // Moves the calendar to the lesson's day and highlights it, then lists the
                        // lesson with the fields the type "3" row layout reads.
                        String datetime = coursActivityData.data.sdate.substring(0, 10);
                        Log.e("sdatemoes", datetime);
                        setDate(datetime);
                        HashMap<String,Object> item = new HashMap<>();
                        item.put("sdate", coursActivityData.data.sdate);
                        item.put("edate", coursActivityData.data.edate);
                        item.put("name", coursActivityData.data.name);
                        item.put("pic", coursActivityData.data.pic);
                        item.put("title", coursActivityData.data.title);
                        datalist.add(item);
                        adapter.setDate(datalist);
                        adapter.notifyDataSetChanged();

                    }
                    break;

                case 3:
                    try {
                        JSONObject js=new JSONObject(msg.obj.toString());
                        if(js.getString("status").equals("success")){
                            // Only a success reply spends a lesson and flips the chosen row to
                            // booked; the toast shows the server message in both cases.
                            totlenum=totlenum-1;

                            datalist.get(selectPosition).put("isselect",false);
                            adapter.notifyDataSetChanged();
                        }
                        Toast.makeText(CoursActivity.this,js.getString("msg"),Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        // Unparsable text, or a missing status or msg key, ends here without a
                        // toast.
                        e.printStackTrace();
                    }

                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Books slots for the order with num, idarr and sdate sent as given; the reply arrives as code
     * 3.
     */
    private void BookSubject( String num,String  idarrs,String sdates) {
        String url = "g=Yapi&m=Booking&a=bookSubject";
        HashMap<String,String>params=new HashMap<>();
        params.put("order_id", order);
        params.put("num", num);
        params.put("idarr",idarrs);
        params.put("sdate", sdates);
        params.put("tid", uid);
        params.put("uid", configStrings.userid);
        params.put("token",  configStrings.token);
        MyProtocol.getQuestionClassifyFromNet(handler, 3, params, url,
                this, true);
    }

    /**
     * Caches row views so recycled rows skip the inflate-time lookups; deletebutton and selectText
     * are looked up again on each bind in the type "2" branch.
     */
    class ViewHolder{
        RelativeLayout linefree;
        RelativeLayout linebusy;
        TextView coursename;
        TextView teachername;
        TextView freetime;
        TextView busytime;
        ImageView imageView_teacher;
        LinearLayout deletebutton;
        TextView selectText;
    }
    /**
     * Pictures are drawn rounded, with head_other shown while loading, for an empty URI and on
     * failure, and cached in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.head_other)
            .displayer(new RoundedBitmapDisplayer(360)).showImageForEmptyUri(R.drawable.head_other)
            .showImageOnFail(R.drawable.head_other).cacheInMemory(true)
            .cacheOnDisc(true)
            .build();  //缓存到内存
    private TextView ordertext;

    /**
     * Reads the activity's datalist field directly, so any change to that field shows after
     * notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter{
        ViewHolder viewHolder=null;
        @Override
        public int getCount() {
            return datalist!=null?datalist.size():0;
        }
        @Override
        public Object getItem(int position) {

            // A null list yields the number 0 instead of a row.
            return datalist!=null?datalist.get(position):0;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * Replaces the activity's datalist with the given list; callers follow it with
         * notifyDataSetChanged.
         */
        public void setDate(List<HashMap<String,Object>> data) {
            CoursActivity.this.datalist=data;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            viewHolder=null;
            if(convertView==null){
                viewHolder=new ViewHolder();
                convertView= LayoutInflater.from(CoursActivity.this).inflate(R.layout.item_wode_courseitem_layout, null);
                viewHolder.linefree= (RelativeLayout) convertView.findViewById(R.id.linefree);
               viewHolder.linebusy= (RelativeLayout) convertView.findViewById(R.id.linebusy);
                viewHolder.freetime= (TextView) convertView.findViewById(R.id.textView2);
                viewHolder.busytime= (TextView) convertView.findViewById(R.id.textView3);
                viewHolder.teachername= (TextView) convertView.findViewById(R.id.textView5);
                viewHolder.coursename= (TextView) convertView.findViewById(R.id.textView7);
                viewHolder.imageView_teacher= (ImageView) convertView.findViewById(R.id.imageView_teacher);
                convertView.setTag(viewHolder);
            }
            else{
                viewHolder=(ViewHolder)convertView.getTag();
            }

            // Type "3" shows the booked-lesson layout and type "2" the free-slot layout with a
            // select button; other types change neither layout's visibility.
            if(type.equals("3")){
                viewHolder.linefree.setVisibility(View.GONE);
                viewHolder.linebusy.setVisibility(View.VISIBLE);
                String s=datalist.get(position).get("sdate").toString()+"~"+datalist.get(position).get("edate").toString();
                viewHolder.teachername.setText("老师： "+datalist.get(position).get("name").toString());
                viewHolder.coursename.setText("课程:"+datalist.get(position).get("title").toString());
                ImageLoader.getInstance().displayImage(datalist.get(position).get("pic").toString(),viewHolder.imageView_teacher,options);
                Log.e("s",s);
                viewHolder.busytime.setText("时间："+s);
            }
            else if(type.equals("2")){
                viewHolder.linefree.setVisibility(View.VISIBLE);
                viewHolder.deletebutton= (LinearLayout) convertView.findViewById(R.id.deletebutton);
                viewHolder.selectText= (TextView) convertView.findViewById(R.id.textView9);
                viewHolder.selectText.setText("选择");
                viewHolder.deletebutton.setVisibility(View.VISIBLE);
                viewHolder.linebusy.setVisibility(View.GONE);
                String enddate=datalist.get(position).get("edate").toString();
                // Only what follows the end value's first ten characters is kept, so the date
                // printed with the start is not repeated.
                viewHolder.freetime.setText(datalist.get(position).get("sdate").toString()+"~"+enddate.substring(10,enddate.length()));
                // The unboxing cast needs every row in this mode to carry isselect, which only
                // case 0 adds.
                final boolean isselect = (boolean) datalist.get(position).get("isselect");
                if(isselect){
                    viewHolder.selectText.setText("选择");
                }
                else{
                    viewHolder.selectText.setText("已选择");
                }
                viewHolder.deletebutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the flag again at click time, because a booking reply may have
                        // changed it after this row was bound.
                        boolean isselect1 = (boolean) datalist.get(position).get("isselect");
                        if(isselect1){
                            // Booking needs at least one remaining lesson; at 0 only the toast is
                            // shown.
                            if (totlenum > 0) {
                                String enddate=datalist.get(position).get("edate").toString();
                                new MaterialDialog.Builder(CoursActivity.this)
                                        .title("预约课程")
                                        .content("您确定要预约时间：" + datalist.get(position).get("sdate").toString() + "~" + enddate.substring(10,enddate.length()) + "?")
                                        .titleColor(getResources().getColor(R.color.babyblue))
                                        .contentColor(getResources().getColor(R.color.black))
                                        .backgroundColor(getResources().getColor(R.color.white))
                                        .widgetColor(getResources().getColor(R.color.babyblue))
                                        .positiveColor(getResources().getColor(R.color.babyblue))
                                        .negativeColor(getResources().getColor(R.color.grey))

                                        .positiveText("确定")
                                        .negativeText("取消")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                                // 执行预约课程操作
                                                String idarrs= datalist.get(position).get("id").toString();
                                                String sdates=datalist.get(position).get("sdate").toString();
                                                // Sends this single slot with num "1", and
                                                // selectPosition records the row for the handler's
                                                // case 3.
                                                BookSubject("1",idarrs,sdates);
                                                selectPosition=position;

                                            }
                                        })
                                        .show();

                            } else {
                                Toast.makeText(CoursActivity.this, "购买课时不足，请重新购买！", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else{
                            // Tapping a booked row only resets its flag locally; no request is
                            // sent and totlenum stays as it is.
                            datalist.get(position).put("isselect",true);
                            adapter.notifyDataSetChanged();
                        }

                    }
                });
            }

            return convertView;
        }
    }
    //设置日历上面的日期做标志（外界使用者调用此函数）如：总共有那些天是上课的 就在那些天上做标志
    public void setDate(String date) {
        // Parses year and month from yyyy-MM-dd, shows that month, then highlights the given day;
        // a null date does nothing.
        if (date!=null) {
            int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
            int month = Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));
            popupwindow_calendar_month.setText(years + "年" + month + "月");
            calendar.showCalendar(years, month);
            calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);

        }
    }
    @Override
    public void setListener() {
        lastimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar.lastMonth();
            }
        });
        nextimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar.nextMonth();
            }
        });
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void setView() {
        // Sets the layout that getView and setListener look up their views in.
        setContentView(R.layout.activity_courseplan_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
