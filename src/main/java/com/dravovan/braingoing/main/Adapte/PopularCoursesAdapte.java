/*
 * Fills a grid with popular courses, one cell per course, showing its picture through ImageLoader
 * and its name. The course list may be null, in which case the grid is empty.
 */
package com.dravovan.braingoing.main.Adapte;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.Data.PopularCoursesData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页热门课程：每格一门课的图片和名字
 */
public class PopularCoursesAdapte extends BaseAdapter {
	private Context ct;
	private List<PopularCoursesData.Courses> courses;

	public PopularCoursesAdapte(Context context, List<PopularCoursesData.Courses> courses) {
		this.ct = context;
		this.courses = courses;
	}

	@Override
	public int getCount() {
		// A null list counts as zero items, so the adapter can be built before the data arrives.
		// With a count of zero, getItem and getView are never called on it.
		return courses == null ? 0 : courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ct).inflate(R.layout.item_popular_course, parent, false);
		}
		PopularCoursesData.Courses course = courses.get(position);
		ImageLoader.getInstance().displayImage(course.img, (ImageView) convertView.findViewById(R.id.coursepic));
		((TextView) convertView.findViewById(R.id.coursename)).setText(course.name);
		return convertView;
	}
}
