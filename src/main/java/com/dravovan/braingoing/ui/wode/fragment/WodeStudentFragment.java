/*
 * Shows the student page of the "my" screen, a set of rows that each open another screen for the
 * signed-in user. getViews finds the rows, and setListener then attaches handlers to the fields
 * getViews fills, so it must run after getViews. Most rows open a web page whose URL is a
 * configStringshelp base string with configStrings.userid appended, together with a title extra.
 */
package com.dravovan.braingoing.ui.wode.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.BaseFragment;
import com.dravovan.braingoing.main.WebViewActivity;
import com.dravovan.braingoing.main.WebViewActivityOne;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;
import com.dravovan.braingoing.ui.wode.activity.AppyTeacher;
import com.dravovan.braingoing.ui.wode.activity.CoursePlanActivity;
import com.dravovan.braingoing.ui.wode.activity.QAActivity;
import com.dravovan.braingoing.utils.configStringshelp;

public class WodeStudentFragment extends BaseFragment {

    private FrameLayout openclassline;
    private FrameLayout myteacherline;
    private FrameLayout mywalletline;
    private FrameLayout courseplanline;
    private FrameLayout myorder;
    private FrameLayout applyTeacher;
    private FrameLayout QA;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout id has to be set before the base onCreate runs.
        Layoutid = R.layout.fragment_wodestudent_mainlayout;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void getViews() {
        openclassline = (FrameLayout) rootview.findViewById(R.id.openclassline);
        myteacherline = (FrameLayout) rootview.findViewById(R.id.myteacherline);
        mywalletline = (FrameLayout) rootview.findViewById(R.id.mywalletline);
        courseplanline = (FrameLayout) rootview.findViewById(R.id.courseplanline);
        myorder = (FrameLayout) rootview.findViewById(R.id.myorder);
        applyTeacher = (FrameLayout) rootview.findViewById(R.id.applyTeacher);
        QA = (FrameLayout) rootview.findViewById(R.id.QA);
        // The QA row starts hidden, so its handler below can only fire if something makes the row
        // visible again.
        QA.setVisibility(View.GONE);

    }

    @Override
    public void setListener() {
        // The null check comes first, so an unset userType leaves the apply row visible instead of
        // throwing. Users whose type is "1" never see this row.
        if (configStrings.userType != null && configStrings.userType.equals("1")) {
            applyTeacher.setVisibility(View.GONE);
        }
        QA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QAActivity.class);
                getActivity().startActivity(intent);

            }
        });

        // Opens AppyTeacher with a fixed application page address that has the user id appended,
        // titled "Teacher application".
        applyTeacher.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AppyTeacher.class);
                intent.putExtra("url", "http://edu-portal.example/index.php?g=Mobile&m=User&a=t_apply&uid=" + configStrings.userid);
                intent.putExtra("title", "教师申请");
                getActivity().startActivity(intent);
            }
        });

        openclassline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url",
                        configStringshelp.StuCollectCourse + configStrings.userid);
                intent.putExtra("title", "我的课程");
                getActivity().startActivity(intent);
            }
        });
        // Unlike the other web rows, this one adds "&version=2" after the id: userid 42 gives
        // myteacherUrl followed by 42&version=2.
        myteacherline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url",
                        configStringshelp.myteacherUrl + configStrings.userid + "&version=2");
                intent.putExtra("title", "我的老师");
                getActivity().startActivity(intent);
            }
        });

        mywalletline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url",
                        configStringshelp.myWalletUrl + configStrings.userid);
                intent.putExtra("title", "我的钱包");
                getActivity().startActivity(intent);
            }
        });
        // CoursePlanActivity is also opened from the teacher page, which sends userType "1". This
        // row sends "2".
        courseplanline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CoursePlanActivity.class);
                intent.putExtra("userType", "2");
                getActivity().startActivity(intent);
            }
        });

        // The order page opens in WebViewActivityOne rather than WebViewActivity. Its URL is
        // stuOrder plus the user id.
        myorder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivityOne.class);
                String url = configStringshelp.stuOrder + configStrings.userid;
                intent.putExtra("url", url);
                intent.putExtra("title", "我的订单");
                getActivity().startActivity(intent);
            }
        });

    }

}
