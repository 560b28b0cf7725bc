/*
 * Lists invited users from a caller-owned list, reusing recycled row views. Each row shows the
 * user's avatar, loaded through ImageLoader from its URL, along with the name, phone number and
 * time strings.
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
import com.dravovan.braingoing.main.Data.MyInviter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 推荐的老师/学生列表：头像、用户名、手机号、注册时间
 */
public class MyInviterAdapter extends BaseAdapter {
	private List<MyInviter> list;
	private Context ct;

	public MyInviterAdapter(List<MyInviter> list, Context context) {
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
			convertView = LayoutInflater.from(ct).inflate(R.layout.item_my_inviter, parent, false);
		}
		MyInviter item = list.get(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		// Clearing first stops a recycled row from still showing the previous user's avatar while
		// the new one loads, or when there is none.
		avatar.setImageDrawable(null);
		// A null or empty URL leaves the avatar blank instead of asking ImageLoader to load it.
		if (item.getAvatarUrl() != null && !item.getAvatarUrl().isEmpty()) {
			ImageLoader.getInstance().displayImage(item.getAvatarUrl(), avatar);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.phoneNumber)).setText(item.getPhoneNumber());
		((TextView) convertView.findViewById(R.id.time)).setText(item.getTime());
		return convertView;
	}
}
