/*
 * Shows courseware in a grid in one of three modes chosen by the type extra. In mode "1" it lists
 * courses and opens this same screen in mode "2" for the tapped course. Mode "2" lists the page
 * images of one courseware and opens PPTDetailActivity at the tapped page, and mode "3" lists
 * courses and returns the tapped course's cid as the result. onCreate must run getView before
 * getData, because getView reads the mode and creates the handler that getData's request replies
 * to. Replies fill pptList, which PPTAdapter shows, and in the list modes also fill courseList,
 * index-aligned with it.
 */
package com.dravovan.braingoing.ui.tongxunlu.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.Adapte.PPTAdapter;
import com.dravovan.braingoing.main.Data.PPTBaseData;
import com.dravovan.braingoing.main.Data.PPTData;
import com.dravovan.braingoing.main.httphelp.MyProtocol;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PPTActivity extends Activity {

    private ImageView goBack;
    private TextView title;
    private GridView list;
    private PPTAdapter pptAdapter;
    /**
     * Receives replies whose what is pptAll or pptOne and fills the grid from them.
     */
    Handler handler;
    private ArrayList<PPTBaseData> pptList;
    private ArrayList<PPTData> courseList;
    /**
     * Request code sent with the permission request in checkPermission.
     */
    private final int REQUEST_PHONE_PERMISSIONS = 0;
    private String type;
    /**
     * Message codes that tell the handler whether a reply is the course list or one courseware's
     * pages.
     */
    private final int pptAll = 1;
    private final int pptOne = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppt);
        // The permission request is asynchronous, so loading continues at once without waiting for
        // the user's answer.
        checkPermission();
        getView();
        setListener();
        getData();
    }

    private void getView() {
        list = (GridView) findViewById(R.id.gridList);
        goBack = (ImageView) findViewById(R.id.goBack);
        title = (TextView) findViewById(R.id.title);
        type = getIntent().getStringExtra("type");
        // courseList exists only in modes 1 and 3. It holds cid and the other fields at the same
        // index as the grid item in pptList.
        if (type.equals("1") || type.equals("3")) {
            courseList = new ArrayList<PPTData>();
        }
        pptList = new ArrayList<PPTBaseData>();
        // The adapter keeps this same pptList object; the handler only adds to it and then calls
        // notifyDataSetChanged.
        pptAdapter = new PPTAdapter(this, pptList);
        list.setAdapter(pptAdapter);
        handler = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    JSONObject jSon = new JSONObject(msg.obj.toString());
                    // A status other than success shows the reply's msg as a toast and leaves the
                    // lists unchanged. A JSON error, such as a missing key, goes to the empty
                    // catch and nothing is shown to the user.
                    if (jSon.getString("status").equals("success")) {
                        switch (msg.what) {
                            case pptAll:
                                JSONObject datas = jSon.getJSONObject("data");
                                JSONArray array = datas.getJSONArray("courselist");
                                // Each course becomes two objects at the same index. A PPTBaseData
                                // holds title and img_1 for the grid, and a PPTData holds cid,
                                // grade, subject, remark and their ids for the click handler.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    PPTData course = new PPTData();
                                    PPTBaseData pptitem = new PPTBaseData();
                                    pptitem.setTitle(item.getString("title"));
                                    course.setGrade(item.getString("grade"));
                                    course.setSubject(item.getString("subject"));
                                    course.setRemark(item.getString("remark"));
                                    pptitem.setImg_1(item.getString("img_1"));
                                    course.setCid(item.getString("cid"));
                                    course.setGrade_id(item.getString("grade_id"));
                                    course.setSubject_id(item.getString("subject_id"));
                                    pptList.add(pptitem);
                                    courseList.add(course);
                                }
                                break;
                            case pptOne:
                                JSONObject data = jSon.getJSONObject("data");
                                // The screen title becomes the courseware's title, and each page
                                // image is labelled with its 1-based number, so the third image in
                                // ppt_img is titled 3.
                                title.setText(data.getString("title"));
                                JSONArray pages = data.getJSONArray("ppt_img");
                                for (int i = 0; i < pages.length(); i++) {
                                    PPTBaseData pptitem = new PPTBaseData();
                                    pptitem.setImg_1(pages.getString(i));
                                    pptitem.setTitle(i + 1 + "");
                                    pptList.add(pptitem);
                                }
                                break;
                        }
                        // Runs for both reply kinds once their parsing has finished.
                        pptAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(PPTActivity.this, jSon.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }
        };
    }

    public void setListener() {
        goBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In mode 1 a tap opens a new instance of this activity in mode 2, passing the
                // tapped course's cid, which getData then sends in the courseware detail request.
                if (type.equals("1")) {
                    Intent intent = new Intent(PPTActivity.this, PPTActivity.class);
                    intent.putExtra("type", "2");
                    // Depends on courseList being index-aligned with the grid.
                    intent.putExtra("cid", courseList.get(position).getCid());
                    startActivity(intent);
                } else if (type.equals("2")) {
                    Intent intent = new Intent(PPTActivity.this, PPTDetailActivity.class);
                    // Passes the whole page list and the tapped index so that the detail screen
                    // can start on that page.
                    intent.putExtra("pptList", pptList);
                    intent.putExtra("pageNum", position);
                    startActivity(intent);
                } else if (type.equals("3")) {
                    // Mode 3 returns the cid to the caller with RESULT_OK and closes; any other
                    // type ignores taps.
                    Intent intent = new Intent();
                    intent.putExtra("cid", courseList.get(position).getCid());
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
    }

    void checkPermission() {
        final List<String> permissionsList = new ArrayList<String>();
        // Runtime requests exist only from Android 6.0 (API 23); below that nothing is asked here.
        // Only the permissions not yet granted are requested, all in a single call, and nothing is
        // requested when all three are held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (checkSelfPermission(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
            }
            if (checkSelfPermission(Manifest.permission.WAKE_LOCK) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WAKE_LOCK);
            }


            if (permissionsList.size() != 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_PHONE_PERMISSIONS);
            }
        }
    }

    public void getData() {
        // Modes 1 and 3 both fetch the course list and always ask for page 1 only; mode 2 sends
        // the cid it received from the caller, and any other type sends no request.
        if (type.equals("1") || type.equals("3")) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", "2");
            map.put("page", "1");
            map.put("uid", configStrings.userid);
            map.put("token", configStrings.token);
            MyProtocol.getQuestionClassifyFromNet(handler, pptAll, map, "g=Yapi&m=Courseware&a=courseList", this, true);
        } else if (type.equals("2")) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("cid", getIntent().getStringExtra("cid"));
            map.put("uid", configStrings.userid);
            map.put("token", configStrings.token);
            MyProtocol.getQuestionClassifyFromNet(handler, pptOne, map, "g=Yapi&m=Courseware&a=courseWareDeatil", this, true);
        }

    }
}
