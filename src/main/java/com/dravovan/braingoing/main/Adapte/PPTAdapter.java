/*
 * Fills a grid with one cell per entry of a caller-owned list, reusing recycled cells. Each cell
 * shows the entry's title and loads its first image, img_1, through ImageLoader.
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
import com.dravovan.braingoing.main.Data.PPTBaseData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * One grid cell per courseware or page: its picture and its title.
 */
public class PPTAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final ArrayList<PPTBaseData> list;

	public PPTAdapter(Context context, ArrayList<PPTBaseData> list) {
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
			convertView = inflater.inflate(R.layout.item_ppt, parent, false);
		}
		PPTBaseData ppt = list.get(position);
		((TextView) convertView.findViewById(R.id.pptTitle)).setText(ppt.getTitle());
		// displayImage is called on every bind, so a recycled cell is pointed at this entry's
		// picture rather than keeping the previous one.
		ImageLoader.getInstance().displayImage(ppt.getImg_1(), (ImageView) convertView.findViewById(R.id.pptImage));
		return convertView;
	}
}
