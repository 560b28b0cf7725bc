/*
 * Builds the "my" screen: a header with the signed-in user's name and avatar taken from
 * configStrings, and a ViewPager with two child pages, the student page at index 0 and the teacher
 * page at index 1. Two tab labels switch between the pages. getViews finds the views and installs
 * the adapter, and setListener then wires the header, the tabs and the pager, so getViews must run
 * first. Tab clicks and swipes both call resetColor before highlighting one tab, and both refuse
 * page 1 unless configStrings.userType is "1".
 */
package com.dravovan.braingoing.ui.wode.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvazo.im.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.BaseFragment;
import com.dravovan.braingoing.main.view.SelectableRoundedImageView;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;
import com.dravovan.braingoing.ui.wode.activity.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

public class WodeFragment extends BaseFragment {


    private TextView recentText;
    private TextView friendsText;
    private TextView line1;
    private TextView line2;
    private ViewPager mPaper;
    /**
     * The order is fixed: index 0 is the student page and index 1 the teacher page. The tab
     * handlers and onPageSelected use these same indices.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;
    private FrameLayout headimgline;
    private SelectableRoundedImageView headimg;
    private TextView name;

    /**
     * Stub, empty-URI and failure images are all head_other, the bitmap is drawn with a corner
     * radius of 360, and images are cached both in memory and on disc.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.head_other)
            .displayer(new RoundedBitmapDisplayer(360))
            .showImageForEmptyUri(R.drawable.head_other)
            .showImageOnFail(R.drawable.head_other)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .build();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Layoutid is assigned before super.onCreate, so it is already set when the base class's
        // onCreate runs.
        Layoutid = R.layout.fragment_wode_layout;

        super.onCreate(savedInstanceState);
    }

    /**
     * Re-reads the name and avatar URL from configStrings on every resume, so values changed while
     * another screen was in front show on return. It uses name and headimg, which only getViews
     * sets.
     */
    @Override
    public void onResume() {
        loadheadimg(configStrings.username);
        name.setText(configStrings.name);
        ImageLoader.getInstance().displayImage(configStrings.headerImgurl, headimg);
        super.onResume();
    }

    /**
     * The single id is wrapped in a list because getUsersProfile takes a list. The request is
     * asynchronous, so results reach the callback after this method has returned.
     */
    private void loadheadimg(String id) {
        List<String> users = new ArrayList<>();
        users.add(id);
        TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {

            @Override
            public void onError(int code, String desc) {
                Log.e("jdoe", "getUsersProfile failed: " + code + " desc");
            }

            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                for (TIMUserProfile res : result) {
                    res.getFaceUrl();
                }
            }
        });
    }



    @Override
    public void getViews() {
        recentText = (TextView) rootview.findViewById(R.id.recenttext);
        friendsText = (TextView) rootview.findViewById(R.id.friendstext);

        line1 = (TextView) rootview.findViewById(R.id.line1);
        line2 = (TextView) rootview.findViewById(R.id.line2);
        name = (TextView) rootview.findViewById(R.id.name);
        mPaper = (ViewPager) rootview.findViewById(R.id.view_pager);
        headimgline = (FrameLayout) rootview.findViewById(R.id.headimgline);
        headimg = (SelectableRoundedImageView) rootview.findViewById(R.id.headimg);

        WodeTeacherFragment teacherFragment = new WodeTeacherFragment();
        WodeStudentFragment studentFragment = new WodeStudentFragment();
        name.setText(configStrings.name);
        ImageLoader.getInstance().displayImage(configStrings.headerImgurl, headimg);
        mFragments.add(studentFragment);
        mFragments.add(teacherFragment);
        // The pages go through getChildFragmentManager, so they are nested under this fragment.
        // getCount follows mFragments, which gives two pages.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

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

        loadheadimg(configStrings.username);
    }

    /**
     * Puts both tabs back to the unselected look, a white underline and black text. Every caller
     * then paints exactly one tab in #00A0E9, so at most one tab looks selected.
     */
    public void resetColor() {
        line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        line2.setBackgroundColor(Color.parseColor("#FFFFFF"));
        recentText.setTextColor(Color.parseColor("#000000"));
        friendsText.setTextColor(Color.parseColor("#000000"));
    }

    @Override
    public void setListener() {

        headimgline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
            }
        });

        // The first tab has no role check: it always highlights line1 and shows page 0, the
        // student page.
        recentText.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                resetColor();
                line1.setBackgroundColor(Color.parseColor("#00A0E9"));

                recentText.setTextColor(Color.parseColor("#00A0E9"));

                mPaper.setCurrentItem(0);
            }
        });

        friendsText.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                // userType "1" marks a teacher account; only teachers may open the teacher page
                if("1".equals(configStrings.userType)){
                    resetColor();
                    line2.setBackgroundColor(Color.parseColor("#00A0E9"));
                    friendsText.setTextColor(Color.parseColor("#00A0E9"));
                    mPaper.setCurrentItem(1);
                }else{
                    // The toast tells the user they are not yet a teacher and should apply. The
                    // tabs and the page stay as they were.
                    ToastUtil.show(getActivity(), "您还不是教师身份，请去申请教师");
                }

            }
        });
        // Runs the first tab's handler once, so the screen starts on page 0 with that tab
        // highlighted. This happens before the page change listener is registered, so that
        // listener plays no part in the initial state.
        recentText.performClick();

        mPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int currentIndex;

            @SuppressLint("ResourceAsColor")
            @Override
            public void onPageSelected(int position) {
                resetColor();
                switch (position) {
                    case 0:
                        line1.setBackgroundColor(Color.parseColor("#00A0E9"));
                        recentText.setTextColor(Color.parseColor("#00A0E9"));
                        break;
                    case 1:
                        // a swipe to the teacher page is refused like a click on its tab
                        if (!"1".equals(configStrings.userType)) {
                            ToastUtil.show(getActivity(), "您还不是教师身份，请去申请教师");
                            mPaper.setCurrentItem(0);
                            break;
                        }
                        line2.setBackgroundColor(Color.parseColor("#00A0E9"));
                        friendsText.setTextColor(Color.parseColor("#00A0E9"));
                        break;

                    default:
                        break;
                }
                currentIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

}
