/*
 * Lists a group's members, each row showing the member's user name with the creator ID in
 * parentheses and one of two fixed labels chosen by whether the member's type is "creator". Rows
 * reuse recycled views through a ViewHolder kept as the view's tag.
 */
package com.garvazo.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvazo.im.R;
import com.garvazo.im.bean.GroupMember;
import com.garvazo.im.bean.GroupMemberResult;

import java.util.ArrayList;

public class GroupMemberAdapter extends BaseAdapter {
	private LayoutInflater inflate;
	private Context mContext;
	private GroupMemberResult groupMemberResult;

	public GroupMemberAdapter(Context context,GroupMemberResult groupMemberResult){
		this.mContext=context;
		this.groupMemberResult=groupMemberResult;
		inflate=LayoutInflater.from(context);	
	}
	@Override
	public int getCount() {
		// Count stays zero when the result or its member list is null or empty, so the list shows
		// nothing instead of failing before members load.
		int count=0;
		if(groupMemberResult!=null){
			ArrayList<GroupMember> roomMembers= groupMemberResult.getGroupMember();
			if(roomMembers!=null && roomMembers.size()!=0){
				count=groupMemberResult.getGroupMember().size();
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView=inflate.inflate(R.layout.groupmember_item, parent,false);
			holder.rl_layout=(RelativeLayout) convertView.findViewById(R.id.rl_layout);
			holder.iv_call=(ImageView) convertView.findViewById(R.id.iv_call);
			holder.groupMemberName=(TextView) convertView.findViewById(R.id.tv_name);
			holder.groupMemberIdentity=(TextView) convertView.findViewById(R.id.tv_id);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		GroupMember roomItem= groupMemberResult.getGroupMember().get(position);
		// A member named "lee" with creator ID 7 reads "lee (7)".
		holder.groupMemberName.setText(roomItem.getUserName() + " (" +roomItem.getCreatorID() + ")");
		// The first label is used when the type equals "creator", the second for every other type.
		holder.groupMemberIdentity.setText(roomItem.getType().equals("creator") ? "\u023a\ufffd\ufffd":"\u023a\u0531");
		return convertView;
	}
	public class ViewHolder{
		RelativeLayout rl_layout;
		ImageView iv_icon;
		ImageView iv_call;
		TextView groupMemberName;
		TextView groupMemberIdentity;
	}
}
