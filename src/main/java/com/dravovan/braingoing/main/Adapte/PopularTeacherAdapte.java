/*
 * Fills a grid with recommended teachers, one cell per teacher, reusing recycled cells. Each cell
 * loads the teacher's picture with the caller's DisplayImageOptions and shows the name, course and
 * school. The list may be null, in which case the grid is empty.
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
import com.dravovan.braingoing.main.Data.PopularTeacherData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页名师推荐：每格一位老师的头像、名字、所教课程和学校
 */
public class PopularTeacherAdapte extends BaseAdapter {
	private Context ct;
	private List<PopularTeacherData.Teachers> teachers;
	/**
	 * Passed to every displayImage call, so all avatars share the caller's loading and display
	 * settings.
	 */
	private DisplayImageOptions options;

	public PopularTeacherAdapte(Context context, List<PopularTeacherData.Teachers> teachers, DisplayImageOptions options) {
		this.ct = context;
		this.teachers = teachers;
		this.options = options;
	}

	@Override
	public int getCount() {
		// A null list counts as zero items, so getItem and getView are never reached on it.
		return teachers == null ? 0 : teachers.size();
	}

	@Override
	public Object getItem(int position) {
		return teachers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ct).inflate(R.layout.item_popular_teacher, parent, false);
		}
		PopularTeacherData.Teachers teacher = teachers.get(position);
		ImageLoader.getInstance().displayImage(teacher.pic, (ImageView) convertView.findViewById(R.id.teacherpic), options);
		((TextView) convertView.findViewById(R.id.teachername)).setText(teacher.name);
		((TextView) convertView.findViewById(R.id.teachercourse)).setText(teacher.cname);
		((TextView) convertView.findViewById(R.id.teacherschool)).setText(teacher.school);
		return convertView;
	}
}
