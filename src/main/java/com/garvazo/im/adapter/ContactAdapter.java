/*
 * Shows a list of User objects as single text rows in the platform's simple_list_item_1 layout,
 * one name per row. The list is held by reference, so changes made to it show after
 * notifyDataSetChanged.
 */
package com.garvazo.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvazo.im.bean.User;

import java.util.List;

/**
 * 联系人列表适配器：每行一个联系人的名字；没有数据（null）时列表为空
 */
public class ContactAdapter extends BaseAdapter {
	private Context ct;
	private List<User> users;

	public ContactAdapter(Context context, List<User> users) {
		this.ct = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this and getView assume the list is non-null; with a null list the
		// count is 0, so no position is requested.
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled row; a recycled row just gets the new name.
		if (convertView == null) {
			convertView = LayoutInflater.from(ct).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(users.get(position).getName());
		return convertView;
	}
}
