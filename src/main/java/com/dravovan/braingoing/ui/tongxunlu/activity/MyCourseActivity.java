/*
 * Shows the signed-in user's courses in three collapsible sections (in progress, not started and
 * finished) and lets the user switch between student and teacher views. getView builds the lists
 * and the shared handler, then requests page 1. Each reply on handlers is parsed with Gson. For
 * page 1 it fills all three lists and binds fresh adapters; for later pages it only appends
 * finished courses to the pull-to-load XListView. The role tabs, a message with what 769 and a
 * pull refresh all restart at page 1, while load-more raises num before requesting. The fields num
 * and type are shared between requests and replies, so each reply is read using their values at
 * the moment it arrives.
 */
package com.dravovan.braingoing.ui.tongxunlu.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.Adapte.MyCourseAdapte;
import com.dravovan.braingoing.main.BaseFragmentActivity;
import com.dravovan.braingoing.main.Data.MyCourseData;
import com.dravovan.braingoing.main.Data.MyCourseListData;
import com.dravovan.braingoing.main.MyApplication;
import com.dravovan.braingoing.main.httphelp.MyProtocol;
import com.dravovan.braingoing.main.httphelp.ProgressDialogUtil;
import com.dravovan.braingoing.main.view.ScrollViewWithListView;
import com.dravovan.braingoing.main.view.XListView;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;
import com.dravovan.braingoing.utils.configStringshelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyCourseActivity extends BaseFragmentActivity implements OnClickListener, XListView.IXListViewListener {

    /**
     * beinglist shows courses from the reply's start array and awaitlist those from not_start;
     * each is expanded or collapsed by tapping its header text.
     */
    private ScrollViewWithListView beinglist, awaitlist;
    private TextView being, await, accomplish, studentText, teacherText;
    /**
     * getMyCourses sends every course reply to handlers with what 0, and a message with what 769
     * asks it to reload; getView creates a new handler each time it runs.
     */
    public static Handler handler, handlers;
    private List<String> group;// 组列表
    private List<List<JSONObject>> child;// 子列表
    private ExpandableListView listView;
    /**
     * Rows behind the three adapters: in progress, finished (shown in mListView) and not started.
     * Replies append to these lists rather than replacing them, so a page-1 load needs them empty
     * first.
     */
    private List<MyCourseListData> beinglistdate, xListViewdate, awaitlistdate;

    @Override
    public void getMessage(String msg) {
    }

    private XListView mListView;
    private MyCourseAdapte xListViewadapte, beingAdapte, awaitAdapte;
    private String sessionid;
    /**
     * num is the page requested next and also decides how a reply is applied: 1 rebuilds all three
     * sections, anything higher appends to the finished list. type is 2 for the student tab and 1
     * for the teacher tab, and it is sent with each request.
     */
    private int num = 1, type;
    private ImageView backbtn;
    /**
     * Holds the most recently parsed reply.
     */
    private MyCourseData myCourseData;

    @Override
    protected void setView() {
    }

    @Override
    public void getView() {
        setContentView(R.layout.activity_course_mainlayout);
        beinglist = (ScrollViewWithListView) findViewById(R.id.beinglist);
        awaitlist = (ScrollViewWithListView) findViewById(R.id.awaitlist);
        being = (TextView) findViewById(R.id.being);
        await = (TextView) findViewById(R.id.await);
        accomplish = (TextView) findViewById(R.id.accomplish);
        studentText = (TextView) findViewById(R.id.studentText);
        teacherText = (TextView) findViewById(R.id.teacherText);

        being.setOnClickListener(this);
        await.setOnClickListener(this);
        accomplish.setOnClickListener(this);

        mListView = (XListView) findViewById(R.id.xListView);
        // Pull-up loading is enabled so that onLoadMore can fetch further pages of finished
        // courses.
        mListView.setPullLoadEnable(true);

        beinglistdate = new ArrayList<MyCourseListData>();
        xListViewdate = new ArrayList<MyCourseListData>();
        awaitlistdate = new ArrayList<MyCourseListData>();


        mListView.setXListViewListener(this);
        sessionid = configStrings.userid;
        backbtn = (ImageView) findViewById(R.id.locationpic);
        // Starts in student mode; type 2 also makes startCourseDetailActivity pass isTeacher
        // false.
        type = 2;
        initData();
        configStringshelp.sessionid = sessionid;
        application = (MyApplication) getApplication();
        // handlers must exist before getMyCourses at the end of this method, because the request
        // posts its reply to it.
        handlers = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        try {
                            final Gson gson = new Gson();
                            // A parse failure or a null data field throws into the empty catch
                            // below, which skips the rest of the reply, but the progress dialog is
                            // still closed.
                            myCourseData = gson.fromJson(msg.obj.toString(), MyCourseData.class);
                                // num is read when the reply arrives, not when the request was
                                // sent: after onLoadMore has raised it to 2, the reply takes the
                                // append branch.
                                if (num == 1) {
                                    if (myCourseData.data.start != null && myCourseData.data.start.size() > 0) {
                                        for (int i = 0; i < myCourseData.data.start.size(); i++) {
                                            beinglistdate.add(myCourseData.data.start.get(i));
                                        }
                                    }
                                    // New adapters are built for page 1 because onRefresh replaces
                                    // the list fields with new objects, and binding fresh adapters
                                    // makes the views show those current lists.
                                    beingAdapte = new MyCourseAdapte(MyCourseActivity.this, beinglistdate);
                                    beinglist.setAdapter(beingAdapte);
                                    if (myCourseData.data.not_start != null && myCourseData.data.not_start.size() > 0) {
                                        for (int i = 0; i < myCourseData.data.not_start.size(); i++) {
                                            awaitlistdate.add(myCourseData.data.not_start.get(i));
                                        }
                                    }
                                    awaitAdapte = new MyCourseAdapte(MyCourseActivity.this, awaitlistdate);
                                    awaitlist.setAdapter(awaitAdapte);
                                    if (myCourseData.data.over != null && myCourseData.data.over.size() > 0) {
                                        for (int i = 0; i < myCourseData.data.over.size(); i++) {
                                            xListViewdate.add(myCourseData.data.over.get(i));
                                        }
                                    }
                                    xListViewadapte = new MyCourseAdapte(MyCourseActivity.this, xListViewdate);
                                    mListView.setAdapter(xListViewadapte);
                                    // After page 1 the in-progress section is shown expanded with
                                    // the open icon; setBounds is required because
                                    // setCompoundDrawables draws a drawable only within bounds
                                    // already set on it.
                                    Drawable open = getResources().getDrawable(R.drawable.open);
                                    open.setBounds(0, 0, open.getMinimumWidth(), open.getMinimumHeight());
                                    beinglist.setVisibility(View.VISIBLE);
                                    being.setCompoundDrawables(open, null, null, null);
                                } else {
                                    // Later pages carry only finished courses, which go into the
                                    // existing adapter; an empty or missing over array changes
                                    // nothing.
                                    if (myCourseData.data.over != null && myCourseData.data.over.size() > 0) {
                                        for (int i = 0; i < myCourseData.data.over.size(); i++) {
                                            xListViewdate.add(myCourseData.data.over.get(i));
                                        }
                                        xListViewadapte.notifyDataSetChanged();
                                        if (xListViewdate.size() > 0) {
                                            // Scrolls to the last row: with 10 rows plus 5 new
                                            // ones, it selects position 14.
                                            mListView.setSelection(xListViewdate.size() - 1);
                                        }
                                    }
                                }
                        } catch (Exception e) {
                        }
                        // Closes the dialog opened in getMyCourses, whether or not parsing
                        // succeeded.
                        ProgressDialogUtil.close();
                        break;
                    case 769:
                        // Restarts loading from page 1 with the current type.
                        reloadData();
                        break;
                }
            }
        };
        getMyCourses(num, type);
    }

    @Override
    public void onClick(View v) {
        // Both icons are given bounds on every click, since setCompoundDrawables uses the bounds
        // as they are.
        Drawable open = getResources().getDrawable(R.drawable.open);
        open.setBounds(0, 0, open.getMinimumWidth(), open.getMinimumHeight());
        Drawable close = getResources().getDrawable(R.drawable.close);
        close.setBounds(0, 0, close.getMinimumWidth(), close.getMinimumHeight());
        // Each header toggles only its own list between GONE and VISIBLE, showing the open icon
        // when expanded and the close icon when collapsed. Any state other than GONE counts as
        // shown.
        switch (v.getId()) {
            case R.id.being:
                if (beinglist.getVisibility() == View.GONE) {
                    beinglist.setVisibility(View.VISIBLE);
                    being.setCompoundDrawables(open, null, null, null);
                } else {
                    beinglist.setVisibility(View.GONE);
                    being.setCompoundDrawables(close, null, null, null);
                }
                break;
            case R.id.await:
                if (awaitlist.getVisibility() == View.GONE) {
                    awaitlist.setVisibility(View.VISIBLE);
                    await.setCompoundDrawables(open, null, null, null);
                } else {
                    awaitlist.setVisibility(View.GONE);
                    await.setCompoundDrawables(close, null, null, null);
                }
                break;
            case R.id.accomplish:
                if (mListView.getVisibility() == View.GONE) {
                    mListView.setVisibility(View.VISIBLE);
                    accomplish.setCompoundDrawables(open, null, null, null);
                } else {
                    mListView.setVisibility(View.GONE);
                    accomplish.setCompoundDrawables(close, null, null, null);
                }
                break;
        }
    }

    /**
     * Sends one page request. The num and type arguments fill page and type, while tid and token
     * come from configStrings. The reply reaches handlers with what 0, where the progress dialog
     * opened here is closed.
     */
    private void getMyCourses(int num, int type) {
        String url = "g=Yapi&m=Reg&a=pcGetClass";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tid", configStrings.userid);
        map.put("type", type + "");
        map.put("token", configStrings.token);
        map.put("page", num + "");
        MyProtocol.getQuestionClassifyFromNet(handlers, 0, map, url, this, true);
        ProgressDialogUtil.show(this, false);

    }

    /**
     * Clearing is required because a page-1 reply appends into the existing lists; without it
     * every reload would duplicate rows. A reload always starts again at page 1, and the adapters
     * are told at once that their lists are empty.
     */
    public void reloadData() {
        num = 1;
        awaitlistdate.clear();
        xListViewdate.clear();
        beinglistdate.clear();
        // The page-1 reply creates all three adapters together, so checking one is enough; none
        // exists before the first reply.
        if (beingAdapte != null) {
            beingAdapte.notifyDataSetChanged();
            awaitAdapte.notifyDataSetChanged();
            xListViewadapte.notifyDataSetChanged();
        }
        getMyCourses(num, type);
    }

    @Override
    public void setListener() {
        studentText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The student tab sets type 2 before reloadData so that the new request asks for
                // that role; the two backgrounds mark which tab is selected.
                type = 2;
                num = 1;
                reloadData();
                studentText.setBackgroundResource(R.drawable.student1);
                teacherText.setBackgroundResource(R.drawable.teacher);
            }
        });
        teacherText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The teacher tab sets type 1, which also makes startCourseDetailActivity pass
                // isTeacher true.
                type = 1;
                num = 1;
                reloadData();
                studentText.setBackgroundResource(R.drawable.student);
                teacherText.setBackgroundResource(R.drawable.teacher1);
            }
        });
        backbtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        beinglist.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with no groupid are ignored. The id is stored globally before the detail
                // screen opens. The row is read from the list shown, which a refresh replaces only
                // when its reply arrives.
                MyCourseListData data = (MyCourseListData) parent.getItemAtPosition(position);
                if (data.groupid != null) {
                    configStringshelp.mettingid = data.groupid;
                    startCourseDetailActivity(data);
                }
            }
        });
        awaitlist.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Not-started courses open nothing; the toast says the course has not started yet.
                Toast.makeText(MyCourseActivity.this, "课程还没开始哦", Toast.LENGTH_SHORT).show();
            }
        });
        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Finished courses open nothing either; the toast says the course has ended.
                Toast.makeText(MyCourseActivity.this, "课程已经结束了哦", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens CourseDetailActivity with the row's groupid, kid and oid. isTeacher is false only when
     * type is 2 (the student tab) and true otherwise.
     */
    public void startCourseDetailActivity(MyCourseListData data) {
        Intent intent = new Intent(MyCourseActivity.this, CourseDetailActivity.class);
        intent.putExtra("mettingid", data.groupid);
        intent.putExtra("kid", data.kid);
        intent.putExtra("oid", data.oid);
        if (type == 2) {
            intent.putExtra("isTeacher", false);
        } else {
            intent.putExtra("isTeacher", true);
        }
        startActivity(intent);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // group and child back addInfo: entries at the same index pair a group key with its
        // children.
        group = new ArrayList<String>();
        child = new ArrayList<List<JSONObject>>();
    }

    /**
     * 添加数据，第一个为组，第二个为 属于该组的子选项内容
     */
    private void addInfo(String FatherID, ArrayList<JSONObject> childrenData) {
        group.add(FatherID);
        // The children are copied into a new list, so later changes to the caller's list do not
        // reach child.
        List<JSONObject> childrens = new ArrayList<JSONObject>();
        for (int i = 0; i < childrenData.size(); i++) {
            childrens.add(childrenData.get(i));
        }
        child.add(childrens);
    }

    @Override
    public void onRefresh() {
        // After a 2-second delay on handlers, the list fields are swapped for new empty objects
        // instead of being cleared. The bound adapters keep showing the old rows until the page-1
        // reply builds new adapters over the new lists.
        handlers.postDelayed(new Runnable() {
            @Override
            public void run() {
                num = 1;
                xListViewdate = new ArrayList<MyCourseListData>();
                beinglistdate = new ArrayList<MyCourseListData>();
                awaitlistdate = new ArrayList<MyCourseListData>();
                onLoad();
            }
        }, 2000);

    }

    @Override
    public void onLoadMore() {
        // After the same 2-second delay, the page number goes up by one before the request, for
        // example from 1 to 2, so the reply appends to finished courses only.
        handlers.postDelayed(new Runnable() {
            @Override
            public void run() {
                num += 1;
                onLoad();
            }
        }, 2000);
    }

    private void onLoad() {
        // Ends both the pull-down and pull-up indicators before the request is sent, then sets the
        // refresh time to the text meaning "just now".
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
        getMyCourses(num, type);
    }

    @Override
    protected void onDestroy() {
        // A refresh or load-more still waiting would otherwise send its request and show its
        // dialog for this finished screen.
        handlers.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
