/*
 * Builds the home screen from three server replies. onCreateView hands the layout id to the base
 * class, and getViews looks up the banner pager and two grids, then sends three token-carrying
 * requests through MyProtocol tagged 0, 1 and 2. Each reply comes back to the shared handler: tag
 * 0 becomes a popular-teacher grid, tag 1 a popular-course grid, and tag 2 fills banalist before
 * initialize builds the banner slides. initialize fills infos and a padded views list for the
 * cycling pager, and the banner click listener reads infos back by position. Teacher, course and
 * banner clicks all open WebViewActivity with a url and title, and the two "more" rows switch
 * MainActivity to other tabs.
 */
package com.dravovan.braingoing.ui.shouye.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.Adapte.PopularCoursesAdapte;
import com.dravovan.braingoing.main.Adapte.PopularTeacherAdapte;
import com.dravovan.braingoing.main.BaseFragment;
import com.dravovan.braingoing.main.Data.PopularCoursesData;
import com.dravovan.braingoing.main.Data.PopularTeacherData;
import com.dravovan.braingoing.main.MainActivity;
import com.dravovan.braingoing.main.WebViewActivity;
import com.dravovan.braingoing.main.httphelp.MyProtocol;
import com.dravovan.braingoing.main.view.MyGridView;
import com.dravovan.braingoing.utils.HttpClient;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;
import com.dravovan.braingoing.utils.cycleviewpager.ADInfo;
import com.dravovan.braingoing.utils.cycleviewpager.CycleViewPager;
import com.dravovan.braingoing.utils.cycleviewpager.ViewFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShouyeFragment extends BaseFragment {


    private CycleViewPager cycleViewPager;
    /**
     * Set to the hosting activity in onCreateView; it is used to build the adapters and to start
     * WebViewActivity from grid clicks.
     */
    Context context;

    private ImageView courseimg1;
    private ImageView courseimg2;
    private ImageView courseimg3;
    private ImageView courseimg4;
    private LinearLayout courselineall1;
    private LinearLayout courselineall2;
    private TextView coursename1;
    private TextView coursename2;
    private TextView coursename3;
    private TextView coursename4;
    private LinearLayout mingshi1line;
    private LinearLayout mingshi2line;
    private LinearLayout mingshi3line;
    private LinearLayout mingshi4line;
    private LinearLayout mingshi5line;
    private LinearLayout mingshi6line;
    private LinearLayout mingshi7line;
    private LinearLayout mingshi8line;
    private ImageView mingshiimg4;
    private LinearLayout teacherline1;
    private LinearLayout teacherline2;
    private ImageView xinggesudiimg1;
    private ImageView xinggesudiimg2;
    private ImageView xinggesudiimg3;


    /**
     * Padded slide views for the pager. initialize rebuilds this list, and it always holds two
     * more entries than infos when it is non-empty.
     */
    private List<ImageView> views = new ArrayList<>();
    /**
     * One ADInfo per banner, in server order. onImageClick indexes it with the pager position
     * minus one.
     */
    private List<ADInfo> infos = new ArrayList<>();
    private String[] imageUrls =
            {
                    "http://img.taodiantong.cn/v55183/infoimg/2013-07/130720115322ky.jpg",
                    "http://pic30.nipic.com/20130626/8174275_085522448172_2.jpg",
                    "http://pic18.nipic.com/20111215/577405_080531548148_2.jpg",
                    "http://pic15.nipic.com/20110722/2912365_092519919000_2.jpg",
                    "http://pic.58pic.com/58pic/12/64/27/55U58PICrdX.jpg"};

    /**
     * Raw banner objects from the last successful getBanner reply. initialize reads slide_pic,
     * slide_url and slide_name from each one.
     */
    private ArrayList<JSONObject> banalist = new ArrayList<JSONObject>();




    /**
     * Both grids are assigned in getViews. They get no adapter until their reply arrives, so no
     * item click can happen before the data they index exists.
     */
    private MyGridView PopularTeacherDataGrid;
    private MyGridView PopularCoursesDataGrid;
    PopularTeacherAdapte popularTeacherAdapte;
    PopularCoursesAdapte popularCoursesAdapte;



    /**
     * 显示选项设置
     */

    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.ic_launcher_round)

            .displayer(new RoundedBitmapDisplayer(360)) // 设置成圆角图片
            .showImageForEmptyUri(R.drawable.ic_launcher_round)
            .showImageOnFail(R.drawable.ic_launcher_round)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .build();

    /**
     * Filled by handler cases 0 and 1. The grid click listeners index the same teachers and
     * courses lists that were given to the adapters, so grid positions line up with list entries.
     */
    PopularTeacherData popularTeacherData;
    PopularCoursesData popularCoursesData;
    ScrollView sv;

    /**
     * Dispatches network replies by msg.what. The values 0, 1 and 2 match the ids passed by
     * getPopularTeachers, getPopularCourses and GetBanner. msg.obj must be non-null, because it is
     * logged before the switch.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is built with the no-argument constructor, so it is bound to the looper
            // of the thread that creates the fragment, and replies are handled on that thread.
            Log.e("msg", msg.obj.toString());
            switch (msg.what) {
                case 0:
                    Gson gson = new Gson();
                    popularTeacherData=gson.fromJson(msg.obj.toString(),PopularTeacherData.class);
                    // Any status other than "success" leaves the grid's earlier adapter, if any,
                    // in place.
                    if (popularTeacherData.status.equals("success")){
                        popularTeacherAdapte=new PopularTeacherAdapte(context,popularTeacherData.data.teachers,options);
                        PopularTeacherDataGrid.setAdapter(popularTeacherAdapte);

                    }
                    break;
                case 1:
                    Gson gson1 = new Gson();
                    popularCoursesData=gson1.fromJson(msg.obj.toString(),PopularCoursesData.class);
                    if (popularCoursesData.status.equals("success")){
                        popularCoursesAdapte=new PopularCoursesAdapte(context,popularCoursesData.data.courses);
                        PopularCoursesDataGrid.setAdapter(popularCoursesAdapte);
                    }
                    break;
                case 2:
                    try {
                        JSONObject reply = new JSONObject(msg.obj.toString());
                        // If a JSONException is thrown part way, entries already added to banalist
                        // stay there until the next reply and initialize is skipped.
                        if (reply.getString("status").equals("success")) {
                            JSONArray dataarray = reply.getJSONObject("data").getJSONArray("urls");
                            banalist.clear();
                            for (int i = 0; i < dataarray.length(); i++) {
                                banalist.add((JSONObject) dataarray.get(i));
                            }
                            initialize();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layoutid and context are assigned before the base class's onCreateView is called.
        Layoutid = R.layout.shouye_fragment_mainlayout;
        context = getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void getViews() {
        cycleViewPager = (CycleViewPager) rootview.findViewById(R.id.fragment_cycle_viewpager_content);

        mingshimoreline = (LinearLayout) rootview.findViewById(R.id.mingshimoreline);
        kechengmoreline = (LinearLayout) rootview.findViewById(R.id.kechengmoreline);
        PopularTeacherDataGrid = (MyGridView) rootview.findViewById(R.id.PopularTeacherDataGrid);
        PopularCoursesDataGrid = (MyGridView) rootview.findViewById(R.id.PopularCoursesGrid);
        // The three requests only start here. Their replies arrive later through the handler, so
        // sv and the grids are already assigned when a reply is handled.
        GetBanner();
        getPopularTeachers();
        getPopularCourses();

        sv = (ScrollView) rootview.findViewById(R.id.scrollView1);
        // Scrolls to y = 10, just below the very top, and clears focusability on both grids.
        // onResume repeats this each time the fragment comes back.
        sv.smoothScrollTo(0, 10);
        PopularTeacherDataGrid.setFocusable(false);
        PopularCoursesDataGrid.setFocusable(false);

        PopularTeacherDataGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The teacher url is passed through unchanged. Only course urls get the user id
                // added below.
                intent.putExtra("url", popularTeacherData.data.teachers.get(position).url);
                intent.putExtra("title", popularTeacherData.data.teachers.get(position).name);
                context.startActivity(intent);
            }
        });
        PopularCoursesDataGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The current configStrings.userid is added as a uid parameter, joined with "&"
                // onto the course url.
                intent.putExtra("url", popularCoursesData.data.courses.get(position).url
                        + "&uid=" + configStrings.userid);
                intent.putExtra("title", popularCoursesData.data.courses.get(position).name);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // sv is only assigned in getViews, so this needs getViews to have run before the first
        // resume.
        sv.smoothScrollTo(0, 10);
        PopularTeacherDataGrid.setFocusable(false);
        PopularCoursesDataGrid.setFocusable(false);
    }

    private void getPopularTeachers() {
        // These query fragments carry no "index.php?" prefix, unlike the one in getNetData. The
        // tag passed with each request picks the handler case that parses the reply.
        String url = "g=Yapi&m=Reg&a=popularTeacher&version=2";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", configStrings.token);
        MyProtocol.getQuestionClassifyFromNet(handler, 0, map, url, context, true);
    }

    private void getPopularCourses() {
        String url = "g=Yapi&m=Reg&a=popularCourses&version=2";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", configStrings.token);
        MyProtocol.getQuestionClassifyFromNet(handler, 1, map, url, context, true);
    }

    private void GetBanner() {
        String url = "g=Yapi&m=Reg&a=getBanner";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", configStrings.token);
        // Tag 2 routes the banner reply to the JSON parsing in the handler, which ends in
        // initialize.
        MyProtocol.getQuestionClassifyFromNet(handler, 2, map, url, context, true);
    }

    private void initKechengView(final ArrayList<JSONObject> courselist) {

    }

    @SuppressLint("NewApi")
    private void initialize() throws JSONException {

        // Each successful banner response replaces what an earlier one built.
        infos.clear();
        views.clear();
        for (int i = 0; i < banalist.size(); i++) {
            ADInfo info = new ADInfo();
            info.setUrl("http://" + banalist.get(i).getString("slide_pic"));
            // The content is only a positional label, "图片-->" followed by the index, e.g. "图片-->0"
            // for the first banner.
            info.setContent("图片-->" + i);
            info.setLink(banalist.get(i).getString("slide_url"));
            info.setTypeName(banalist.get(i).getString("slide_name"));

            infos.add(info);
        }
        // 没有轮播图时不设置轮播
        if (infos.isEmpty()) {
            return;
        }
        // 将最后一个ImageView添加进来
        views.add(ViewFactory.getImageView(getActivity(), infos.get(infos.size() - 1).getUrl()));
        // With three banners A, B and C, views ends up as C, A, B, C, A, which is n + 2 = 5
        // entries. This is the padded list passed to the pager together with setCycle(true).
        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getImageView(getActivity(), infos.get(i).getUrl()));
        }
        // 将第一个ImageView添加进来
        views.add(ViewFactory.getImageView(getActivity(), infos.get(0).getUrl()));

        // 设置循环
        cycleViewPager.setCycle(true);
        // 设置数据
        cycleViewPager.setData(views, infos, mAdCycleViewListener);
        // 设置轮播
        cycleViewPager.setWheel(true);

        // 设置轮播时间
        cycleViewPager.setTime(2000);
        // 设置圆点指示图标组居中显示
        cycleViewPager.setIndicatorCenter();
    }

    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            // Clicks do nothing unless cycling is on. When it is, views has an extra copy of the
            // last banner in front, so the position is shifted down by one. Position 1 reaches
            // infos.get(0).
            if (cycleViewPager.isCycle()) {
                position = position - 1;
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // getLink and getTypeName come from slide_url and slide_name as set in initialize.
                intent.putExtra("url", infos.get(position).getLink().toString());
                intent.putExtra("title", infos.get(position).getTypeName().toString());
                getActivity().startActivity(intent);
            }
        }

    };

    @Override
    public void setListener() {
        // mingshimoreline and kechengmoreline are assigned in getViews, so setListener must run
        // after getViews. The casts need the host activity to be a MainActivity.
        mingshimoreline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).switchToMingshi();
            }
        });
        kechengmoreline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).switchToKecheng();
            }
        });
    }

    /**
     * Sends token as a POST parameter through HttpClient rather than MyProtocol, so the reply goes
     * straight to onSuccess instead of through the handler.
     */
    public void getNetData() {
        RequestParams params = new RequestParams();
        params.put("token", configStrings.token);
        // Takes the same parsing path as handler case 2, but sends userid in the url. Results
        // replace the same banalist.
        HttpClient.post("index.php?g=Yapi&m=Reg&a=getBanner&userid=" + configStrings.userid, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject reply) {
                try {
                    if (reply.getString("status").equals("success")) {
                        JSONArray dataarray = reply.getJSONObject("data").getJSONArray("urls");
                        banalist.clear();
                        for (int i = 0; i < dataarray.length(); i++) {
                            banalist.add((JSONObject) dataarray.get(i));
                        }

                        initialize();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Logged after the try block, so it runs whether or not the status was "success"
                // or parsing failed.
                Log.v("shouye", reply.toString());

            }
        });
    }

    /**
     * Declared here but used like the other views: filled in getViews, then given click handlers
     * in setListener.
     */
    private LinearLayout mingshimoreline;
    private LinearLayout kechengmoreline;

}
