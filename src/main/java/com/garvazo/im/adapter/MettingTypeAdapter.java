/*
 * Shows a list of type names as single text rows in the platform's simple_list_item_1 layout. The
 * list is held by reference, so changes made to it show after notifyDataSetChanged.
 */
package com.garvazo.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 会议类型适配器：每行一个会议类型；没有数据（null）时列表为空
 */
public class MettingTypeAdapter extends BaseAdapter {
	private Context ct;
	private List<String> types;

	public MettingTypeAdapter(Context context, List<String> types) {
		this.ct = context;
		this.types = types;
	}

	@Override
	public int getCount() {
		return types == null ? 0 : types.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, assumes the list is non-null; with a null list the count is 0, so no
		// position is requested.
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled row; a recycled row just gets the new text.
		if (convertView == null) {
			convertView = LayoutInflater.from(ct).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(types.get(position));
		return convertView;
	}
}
