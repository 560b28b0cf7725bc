/*
 * Shows one row per course from a caller-owned list, reusing recycled row views. The title and the
 * two time strings are read straight from the data object's fields.
 */
package com.dravovan.braingoing.main.Adapte;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.Data.MyCourseListData;

import java.util.List;

/**
 * One row per course: its title and its start and end time.
 */
public class MyCourseAdapte extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<MyCourseListData> list;

	public MyCourseAdapte(Context context, List<MyCourseListData> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_course, parent, false);
		}
		MyCourseListData course = list.get(position);
		((TextView) convertView.findViewById(R.id.courseTitle)).setText(course.title);
		((TextView) convertView.findViewById(R.id.courseTime)).setText(course.sdate + " - " + course.edate);
		return convertView;
	}
}
