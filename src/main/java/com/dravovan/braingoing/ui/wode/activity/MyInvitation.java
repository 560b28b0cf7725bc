/*
 * Shows the user's invitation page: three pager tabs backed by the student, teacher and rank
 * fragments, an invite picture and an invite-number label. onCreate builds the pager and the tab
 * listeners, then asks the server for the user's invite code. The reply comes back through the
 * handler field, which loads the picture, appends the code to inviteNum and stores it in
 * invite_code. Tapping the picture shares a WeChat webpage link made of shareUrl plus invite_code
 * through wxApi. Tab highlighting is updated from two directions, tab taps and page swipes, and
 * both start from resetColor.
 */
package com.dravovan.braingoing.ui.wode.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.httphelp.MyProtocol;
import com.dravovan.braingoing.simcpux.Util;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;
import com.dravovan.braingoing.ui.wode.fragment.InviterRank;
import com.dravovan.braingoing.ui.wode.fragment.MyInvitationStudent;
import com.dravovan.braingoing.ui.wode.fragment.MyInvitationTeacher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyInvitation extends FragmentActivity {

    private ImageView goBack;
    public TextView student;
    public TextView teacher;
    public TextView rankList;
    private ViewPager mPaper;
    private List<Fragment> mFragments;
    private FragmentPagerAdapter mAdapter;
    public TextView title;
    private ImageView invitePic;
    private TextView line1;
    private TextView line2;
    private TextView line3;
    /**
     * These fragments are also placed in mFragments, so each instance held here is the same object
     * the pager displays.
     */
    public MyInvitationStudent studentFragment;
    public MyInvitationTeacher teacherFragment;
    public InviterRank rankFragment;
    public TextView inviteNum;
    private IWXAPI wxApi;
    /**
     * Prefix of the shared link; wechatShare appends invite_code directly after it.
     */
    public String shareUrl;
    /**
     * Only the handler sets this, after a successful reply, so it stays null until then.
     */
    public String invite_code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinvitation);
        // The API object is created and registered once per activity instance, before the picture
        // click that sends share requests is wired.
        wxApi = WXAPIFactory.createWXAPI(MyInvitation.this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        mFragments = new ArrayList<>();
        shareUrl = "http://app.example/index.php?g=&m=Login&a=register&invite_code=";
        title = (TextView) findViewById(R.id.title);
        inviteNum = (TextView) findViewById(R.id.inviteNum);
        student = (TextView) findViewById(R.id.student);
        teacher = (TextView) findViewById(R.id.teacher);
        rankList = (TextView) findViewById(R.id.rankList);
        line1 = (TextView) findViewById(R.id.line1);
        line2 = (TextView) findViewById(R.id.line2);
        line3 = (TextView) findViewById(R.id.line3);
        mPaper = (ViewPager) findViewById(R.id.view_pager);
        goBack = (ImageView) findViewById(R.id.goBack);
        invitePic = (ImageView) findViewById(R.id.invitePic);
        title.setText("推荐中心");
        studentFragment = new MyInvitationStudent();
        teacherFragment = new MyInvitationTeacher();
        rankFragment = new InviterRank();
        mFragments.add(studentFragment);
        mFragments.add(teacherFragment);
        mFragments.add(rankFragment);
        // Returns the prebuilt fragments rather than new ones, so positions 0, 1 and 2 map to
        // studentFragment, teacherFragment and rankFragment. The tab click handlers pass these
        // same positions to setCurrentItem.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        mPaper.setAdapter(mAdapter);
        // Listeners are wired before the request is sent, so the picture is already clickable
        // while the invite code is still loading.
        setListener();
        getInviteCode();
    }


    /**
     * Clears every tab to a white bar and black text; each highlight path calls this first, so
     * only one tab shows blue.
     */
    public void resetColor() {
        line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        line2.setBackgroundColor(Color.parseColor("#FFFFFF"));
        line3.setBackgroundColor(Color.parseColor("#FFFFFF"));
        student.setTextColor(Color.parseColor("#000000"));
        teacher.setTextColor(Color.parseColor("#000000"));
        rankList.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * Replaces the whole tab label with the given string.
     */
    public void setStudentNum(String num){
        student.setText(num);
    }

    public void setTeacherNum(String num){
        teacher.setText(num);
    }

    public void setListener() {
        invitePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatShare();
            }
        });
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each tab tap recolours its own label and bar, then moves the pager. The move can also
        // fire onPageSelected, which applies the same highlight, so both paths end in the same
        // state.
        student.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                resetColor();
                line1.setBackgroundColor(Color.parseColor("#00A0E9"));
                student.setTextColor(Color.parseColor("#00A0E9"));
                mPaper.setCurrentItem(0);
            }
        });
        teacher.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                resetColor();
                line2.setBackgroundColor(Color.parseColor("#00A0E9"));
                teacher.setTextColor(Color.parseColor("#00A0E9"));
                mPaper.setCurrentItem(1);
            }
        });
        rankList.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                resetColor();
                line3.setBackgroundColor(Color.parseColor("#00A0E9"));
                rankList.setTextColor(Color.parseColor("#00A0E9"));
                mPaper.setCurrentItem(2);
            }
        });
        // Runs the student handler once so the first tab is highlighted when the page opens; the
        // page listener is attached only after this call.
        student.performClick();
        // Keeps the highlight in step when the user swipes instead of tapping; a position outside
        // 0 to 2 only clears all tabs.
        mPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onPageSelected(int position) {
                resetColor();
                switch (position) {
                    case 0:
                        line1.setBackgroundColor(Color.parseColor("#00A0E9"));
                        student.setTextColor(Color.parseColor("#00A0E9"));
                        break;
                    case 1:
                        line2.setBackgroundColor(Color.parseColor("#00A0E9"));
                        teacher.setTextColor(Color.parseColor("#00A0E9"));
                        break;
                    case 2:
                        line3.setBackgroundColor(Color.parseColor("#00A0E9"));
                        rankList.setTextColor(Color.parseColor("#00A0E9"));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Sends the uid and token from configStrings. The reply is delivered to the handler field
     * below, which reads the reply text from msg.obj.
     */
    public void getInviteCode() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", configStrings.userid);
        params.put("token", configStrings.token);
        MyProtocol.getQuestionClassifyFromNet(handler, 0, params, "g=Yapi&m=Reg&a=getInvieCode", MyInvitation.this, true);
    }


    /**
     * Parses the reply as JSON, and only a status of "success" updates the views. Any exception,
     * including non-JSON text, a missing field or a null msg.obj, is caught and ignored, which
     * leaves the picture, the label and invite_code unchanged.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                if (jsonObject.getString("status").equals("success")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    ImageLoader.getInstance().displayImage(data.getString("qc_url"), invitePic);
                    // append adds to whatever inviteNum already shows, so a second successful
                    // reply would add the code again.
                    inviteNum.append(data.getString("invitecode"));
                    invite_code = data.getString("invitecode");
                }
            } catch (Exception e) {

            }
        }
    };


    /**
     * Builds a webpage message with a fixed title and description and uses the current invite
     * picture as its thumbnail, then sends it through wxApi.
     */
    private void wechatShare() {
        WXWebpageObject webpage = new WXWebpageObject();
        // If the invite code has not arrived yet, invite_code is null, and string concatenation
        // puts the text "null" at the end of the link.
        webpage.webpageUrl = shareUrl + invite_code; // 分享链接
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "示例平台，名校大学生在线家教一对一";
        msg.description = "快来跟我一起注册示例平台吧！";
        // Turning the cache off and then on discards any earlier cached bitmap, so getDrawingCache
        // renders the picture as it looks now, after the loaded image has replaced the old one.
        invitePic.setDrawingCacheEnabled(false);
        invitePic.setDrawingCacheEnabled(true);
        Bitmap thumb = invitePic.getDrawingCache();
        msg.thumbData = Util.bmpToByteArray(thumb, true);//设置缩略图
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = 1;
        wxApi.sendReq(req);//分享到朋友圈
    }

    /**
     * Gives each request its own transaction tag: "webpage" followed by the current time in
     * milliseconds, or the bare time when type is null.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
