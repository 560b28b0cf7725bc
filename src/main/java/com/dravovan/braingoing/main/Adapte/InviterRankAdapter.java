/*
 * Shows one ranking row per list item, reusing recycled row views, with rank, name, the inviterNum
 * text and the invite count. Every value is a string set as it is, so the list must be ordered and
 * formatted by the caller.
 */
package com.dravovan.braingoing.main.Adapte;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.Data.InviterRankData;

import java.util.List;

/**
 * 推荐排行：名次、用户名、手机号、人数
 */
public class InviterRankAdapter extends BaseAdapter {
	private List<InviterRankData> list;
	private Context ct;

	public InviterRankAdapter(List<InviterRankData> list, Context context) {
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
			convertView = LayoutInflater.from(ct).inflate(R.layout.item_inviter_rank, parent, false);
		}
		InviterRankData item = list.get(position);
		((TextView) convertView.findViewById(R.id.rank)).setText(item.getRank());
		((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.phoneNumber)).setText(item.getInviterNum());
		((TextView) convertView.findViewById(R.id.num)).setText(item.getNum());
		return convertView;
	}
}
