/*
 * Serves a caller-owned list of fragments to a ViewPager as its pages, in list order. The page
 * count and each page come straight from that list.
 */
package com.dravovan.braingoing.main.Adapte;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 教师申请：按顺序显示表单的各页
 */
public class ApplyTeacherFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public ApplyTeacherFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
