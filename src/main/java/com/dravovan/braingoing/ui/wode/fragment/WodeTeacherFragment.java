/*
 * Shows the teacher page of the "my" screen, a list of rows that each open a screen for the
 * signed-in teacher. getViews binds the rows, and setListener then gives each row a handler that
 * builds an Intent, so setListener must run after getViews. Web rows pass a URL made of a
 * configStringshelp base and configStrings.userid, plus a title. The rest open app activities
 * directly.
 */
package com.dravovan.braingoing.ui.wode.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.BaseFragment;
import com.dravovan.braingoing.main.WebViewActivity;
import com.dravovan.braingoing.main.WebViewActivityOne;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;
import com.dravovan.braingoing.ui.tongxunlu.activity.PPTActivity;
import com.dravovan.braingoing.ui.wode.activity.CoursePlanActivity;
import com.dravovan.braingoing.ui.wode.activity.MyClassesTeacher;
import com.dravovan.braingoing.ui.wode.activity.MyInvitation;
import com.dravovan.braingoing.utils.configStringshelp;

public class WodeTeacherFragment extends BaseFragment {

    private LinearLayout myorder;
    private LinearLayout teacherhome;
    private LinearLayout openclass;
    private LinearLayout mystudents;
    private LinearLayout mywalletline;
    private LinearLayout issue;
    private LinearLayout nickline;
    private LinearLayout myInvitation;
    private LinearLayout myPPT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout id has to be set before the base onCreate runs.
        Layoutid = R.layout.fragment_wodeteacher_mainlayout;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void getViews() {
        myorder = (LinearLayout) rootview.findViewById(R.id.myorder);
        teacherhome = (LinearLayout) rootview.findViewById(R.id.teacherhome);
        openclass = (LinearLayout) rootview.findViewById(R.id.openclass);
        mystudents = (LinearLayout) rootview.findViewById(R.id.mystudents);
        mywalletline = (LinearLayout) rootview.findViewById(R.id.mywalletline);
        issue = (LinearLayout) rootview.findViewById(R.id.issue);
        nickline = (LinearLayout) rootview.findViewById(R.id.nickline);
        myInvitation = (LinearLayout) rootview.findViewById(R.id.myInvitation);
        myPPT = (LinearLayout) rootview.findViewById(R.id.myPPT);


    }

    @Override
    public void setListener() {
        // PPTActivity receives type "1" as a string extra.
        myPPT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PPTActivity.class);
                intent.putExtra("type", "1");
                getActivity().startActivity(intent);
            }
        });
        myInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyInvitation.class);
                getActivity().startActivity(intent);
            }
        });
        // This row opens CoursePlanActivity with userType "1", where the student page sends "2" to
        // the same activity.
        nickline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CoursePlanActivity.class);
                intent.putExtra("userType", "1");
                getActivity().startActivity(intent);

            }
        });
        // Like the student page's teacher list, this URL adds "&version=2" after the id: userid 42
        // gives MY followed by 42&version=2.
        teacherhome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url",
                        configStringshelp.MY + configStrings.userid + "&version=2");
                intent.putExtra("title", "教师主页");
                getActivity().startActivity(intent);
            }
        });
        // This row opens MyClassesTeacher instead of a web view, but still passes url and title
        // extras. The url is built from TopenCourseUrl plus the user id.
        openclass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyClassesTeacher.class);
                intent.putExtra("url", configStringshelp.TopenCourseUrl + configStrings.userid);
                intent.putExtra("title", "我的课程");
                getActivity().startActivity(intent);
            }
        });
        mystudents.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url",
                        configStringshelp.mystudentUrl + configStrings.userid);
                intent.putExtra("title", "我的学生");
                getActivity().startActivity(intent);
            }
        });
        // The wallet URL is the same myWalletUrl plus id that the student page opens.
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
        // Opens the course publishing page, built from the Mobile base plus the user id and titled
        // "Publish course".
        issue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("ddd", configStrings.userid);
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url",
                        configStringshelp.Mobile + configStrings.userid);
                intent.putExtra("title", "发布课程");
                getActivity().startActivity(intent);

            }
        });

        // Uses myOrder rather than the student page's stuOrder and, as on that page, opens in
        // WebViewActivityOne.
        myorder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivityOne.class);
                intent.putExtra("url", configStringshelp.myOrder + configStrings.userid);
                intent.putExtra("title", "我的订单");
                getActivity().startActivity(intent);
            }
        });

    }

}
