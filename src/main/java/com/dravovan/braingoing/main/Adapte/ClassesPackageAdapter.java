/*
 * Builds one row per course package from a caller-owned list, reusing recycled rows. Each row
 * shows the package fields and a check box that appears only when the item's choosenTag is set.
 * Ticking the box writes straight back into that item's isChoosen, so the caller reads selections
 * from the list itself.
 */
package com.dravovan.braingoing.main.Adapte;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.Data.ClassesPackageData;

import java.util.List;

/**
 * 课时包列表：编辑状态下每行有勾选框
 */
public class ClassesPackageAdapter extends BaseAdapter {
	private List<ClassesPackageData> list;
	private Context ct;

	public ClassesPackageAdapter(List<ClassesPackageData> list, Context context) {
		this.list = list;
		this.ct = context;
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
			convertView = LayoutInflater.from(ct).inflate(R.layout.item_classes_package, parent, false);
		}
		final ClassesPackageData item = list.get(position);
		CheckBox choose = (CheckBox) convertView.findViewById(R.id.choose);
		// The old listener is removed first, because a recycled row still carries the previous
		// item's listener. Without this, setChecked would write the new item's state into the old
		// item.
		choose.setOnCheckedChangeListener(null);
		// choosenTag only shows or hides the box; the stored isChoosen is kept either way.
		choose.setVisibility(item.getChoosenTag() ? View.VISIBLE : View.GONE);
		choose.setChecked(item.getIsChoosen());
		// The listener is bound to this position's item, so toggling updates exactly the row's
		// data object.
		choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				item.setIsChoosen(isChecked);
			}
		});
		((TextView) convertView.findViewById(R.id.type)).setText(item.getType());
		((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.price)).setText(item.getPrice());
		((TextView) convertView.findViewById(R.id.classType)).setText(item.getClassType());
		((TextView) convertView.findViewById(R.id.num)).setText(item.getNum());
		((TextView) convertView.findViewById(R.id.grade)).setText(item.getGrade());
		return convertView;
	}
}
