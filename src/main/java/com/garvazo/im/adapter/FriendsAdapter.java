/*
 * Shows the friend list with user name, nick name, an online or offline dot, and a catalog letter
 * header above the first friend of each letter group. Header placement depends on the list already
 * being ordered by sort letters, because each letter's header goes to the first matching position
 * found by a linear scan. updateListView swaps in a new result and asks the list to redraw.
 */
package com.garvazo.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvazo.im.R;
import com.garvazo.im.bean.Friend;
import com.garvazo.im.bean.FriendListResult;

/**
 * 显示好友列表
 * 
 *
 */
public class FriendsAdapter extends BaseAdapter{
    private Context context;
    private FriendListResult mData;

    public FriendsAdapter(Context mContext,FriendListResult friendListResult){
        context = mContext;
        mData = friendListResult;
    }
    public void updateListView(FriendListResult friendListResult){
        mData = friendListResult;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null result yields an empty list instead of an exception before data arrives.
        return mData==null?0:mData.getFriends().size();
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
        ViewHolder holder = null;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.friend_item,parent,false);
            holder = new ViewHolder();
            holder.iv_icon = (ImageView)convertView.findViewById(R.id.iv_icon);
            holder.tv_username = (TextView)convertView.findViewById(R.id.tv_username);
            holder.tv_nickname = (TextView)convertView.findViewById(R.id.tv_nickname);
            holder.iv_status = (ImageView)convertView.findViewById(R.id.iv_status);
            holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        Friend friend = mData.getFriends().get(position);
        holder.tv_username.setText(friend.getUserName());
        holder.tv_nickname.setText(friend.getNickName());
        // Only the exact string "1" counts as online; any other value shows the offline dot.
        if (friend.getOnline().equals("1")){
            holder.iv_status.setImageDrawable(context.getResources().getDrawable(R.drawable.online_dot));
        }else
            holder.iv_status.setImageDrawable(context.getResources().getDrawable(R.drawable.offline_dot));
        int section = getSectionForPosition(position);
        // The header shows only on the first position for this row's letter: for sort letters A,
        // A, B, position 2 gives section 66 ('B'), the scan returns 2 and the header shows, while
        // position 1 gets 0 back and hides it. GONE also clears a header left visible on a
        // recycled view.
        if (position == getPositionForSection(section)){
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(friend.getSortLetters());
        }else
            holder.tvLetter.setVisibility(View.GONE);

        return convertView;
    }

    class ViewHolder{
        ImageView iv_icon;
        TextView tv_username;
        TextView tv_nickname;
        ImageView iv_status;
        TextView tvLetter;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的char ascii值
     */
    public int getSectionForPosition(int position) {
        // Section is the char code of the friend's first sort letter, used without changing its
        // case.
        return mData.getFriends().get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Returns the first index whose uppercased first letter equals the section code, or -1
        // when none does.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mData.getFriends().get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }
}
