/*
 * Feeds a list view with one row per entry of a FileListResult, showing the entry's file name,
 * user name, modification time and download count. Rows reuse recycled views through a ViewHolder
 * kept as the view's tag, so view lookups happen only when a row is first inflated.
 */
package com.garvazo.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvazo.im.R;
import com.garvazo.im.bean.FileListResult;

/**
 * 文件适配器类
 * 
 *
 */
public class FileAdapter extends BaseAdapter {

	private Context ct;
	/**
	 * Backs every row; getCount and getView read its list directly, so the result and its list
	 * have to be non-null.
	 */
	private FileListResult filelist;
	public FileAdapter(Context context, FileListResult filelist) {
		this.ct = context;
		this.filelist = filelist;
	}

	@Override
	public int getCount() {
		return filelist.getList().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the file entry; callers read the entry from the result
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(ct, R.layout.item_file, null);
			holder.fileName =(TextView)convertView.findViewById(R.id.fileName);
			holder.username =(TextView)convertView.findViewById(R.id.username);
			holder.modifytime =(TextView)convertView.findViewById(R.id.modifytime);
			holder.downNum =(TextView)convertView.findViewById(R.id.downNum);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.fileName.setText(filelist.getList().get(position).getFileName());
		holder.username.setText(filelist.getList().get(position).getUsername());
		holder.modifytime.setText(filelist.getList().get(position).getModifytime());
		holder.downNum.setText(filelist.getList().get(position).getDownNum());
		return convertView;
	}
	static class ViewHolder{
		private TextView fileName;
		private TextView username;
		private TextView modifytime;
		private TextView downNum;
	}

}
