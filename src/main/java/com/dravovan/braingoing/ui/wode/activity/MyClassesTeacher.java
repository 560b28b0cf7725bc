/*
 * Teacher course screen with two swipeable pages: a course-package list and a web view. Two tab
 * labels, each with an underline view, pick the page. Tab clicks and page swipes both clear the
 * colors with resetColor, then highlight the active tab. The first tab is selected at startup.
 */
package com.dravovan.braingoing.ui.wode.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.ui.wode.fragment.ClassesPackageFragment;
import com.dravovan.braingoing.ui.wode.fragment.WebViewFragment;

import java.util.ArrayList;
import java.util.List;

public class MyClassesTeacher extends FragmentActivity {
	/*
	 * 老师的我的课程页面
	 * 课程包管理/开设课程
	 */

	private List<Fragment> mFragments;
	private FragmentPagerAdapter mAdapter;
	private ViewPager mPaper;
	private ImageView goBack;
	public TextView title,classPackage,openClasses;
	private TextView line1,line2;

	ClassesPackageFragment classesPackageFragment;
	WebViewFragment webViewFragment;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_teacher_myclasses);

		mFragments = new ArrayList<Fragment>();

		title = (TextView) findViewById(R.id.title);
		classPackage = (TextView) findViewById(R.id.classPackage);
		openClasses = (TextView) findViewById(R.id.openClasses);
		line1 = (TextView) findViewById(R.id.line1);
		line2 = (TextView) findViewById(R.id.line2);
		mPaper = (ViewPager) findViewById(R.id.view_pager);
		goBack = (ImageView)findViewById(R.id.goBack);


		title.setText("我的课程");
		classesPackageFragment = new ClassesPackageFragment();
		webViewFragment = new WebViewFragment();

		mFragments.add(classesPackageFragment);
		mFragments.add(webViewFragment);

		// Returns the fragment instances built above, so page 0 is the package list and page 1 the
		// web view. The indices used by the tab listeners and onPageSelected rely on this order.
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
		setListener();
	}

	/**
	 * Paints both underlines white and both labels black. Each caller then recolors only the
	 * active tab, so exactly one tab is highlighted.
	 */
	public void resetColor(){
		line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		line2.setBackgroundColor(Color.parseColor("#FFFFFF"));

		classPackage.setTextColor(Color.parseColor("#000000"));
		openClasses.setTextColor(Color.parseColor("#000000"));

	}

	public void setListener() {
		goBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		classPackage.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				resetColor();
				
				line1.setBackgroundColor(Color.parseColor("#00A0E9"));

				classPackage.setTextColor(Color.parseColor("#00A0E9"));
				mPaper.setCurrentItem(0);
			}
		});
		openClasses.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				resetColor();
				line2.setBackgroundColor(Color.parseColor("#00A0E9"));
				openClasses.setTextColor(Color.parseColor("#00A0E9"));
				mPaper.setCurrentItem(1);

			}
		});
		
		// Runs the first tab's click handler, which highlights it and shows page 0 at startup.
		// This runs before the page-change listener is attached, so the highlight comes from the
		// click handler alone.
		classPackage.performClick();

		mPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onPageSelected(int position) {
				// Keeps the tabs in sync when the user swipes. A tab click that changes the page
				// also lands here, which repeats the same coloring.
				resetColor();
				switch (position) {
				case 0:
					line1.setBackgroundColor(Color.parseColor("#00A0E9"));
  	    		classPackage.setTextColor(Color.parseColor("#00A0E9"));
					break;
				case 1:
					line2.setBackgroundColor(Color.parseColor("#00A0E9"));
  	    		openClasses.setTextColor(Color.parseColor("#00A0E9"));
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

}
