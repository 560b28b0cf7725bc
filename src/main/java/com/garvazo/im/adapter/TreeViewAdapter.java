/*
 * Renders a department tree in an expandable list where each group is a department and its
 * children are first its sub-departments, then its users. Each sub-department row is its own
 * ExpandableListView driven by a new TreeViewAdapter holding just that department, so the tree is
 * a chain of nested lists. Nested lists get fixed pixel heights computed from row heights and
 * stored on the Department objects; expanding or collapsing walks up through parent adapters and
 * resets those heights. Clicking a user in a nested list stores that user through NewUsersDao.
 */
package com.garvazo.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvazo.im.R;
import com.garvazo.im.bean.Department;
import com.garvazo.im.bean.User;
import com.garvazo.im.db.NewUsersDao;

import java.util.ArrayList;
import java.util.List;

public class TreeViewAdapter extends BaseExpandableListAdapter{
	private static final String TAG = "TreeViewAdapter";
	/**
	 * Resource ids used as keys for View.setTag(int, Object), storing group and child positions on
	 * each row; group rows store -1 as child.
	 */
	public static final int GROUP_ID = R.string.str_group_id;
	public static final int CHILD_ID = R.string.str_child_id;
	private Context mContext;
	
	private ExpandableListView.OnChildClickListener descendantsListener;
	private LayoutInflater inflater;	
	//tree view items height
	public int DItemHeight = 46;
	/**
	 * Defaults for department and user row heights and the nested-list indent; the department-list
	 * constructor replaces all three with dimension resources.
	 */
	public int UItemHeight = 60;
	public int PaddingLeft= 36;	
	private int mListHeight= -1;	
	/**
	 * A null parent view ends the upward walk in updateViewHeight.
	 */
	private ExpandableListView mView = null;
	private ExpandableListView mParentView = null;	
	private ArrayList<Department> mDepartList;
	
	/**
	 * Ignores both list arguments and leaves the department list null until setData supplies one.
	 */
	public TreeViewAdapter(Activity context, List<String> groupArray, 
			List<List<String>> childArray) {
		mContext = context;
		inflater = context.getLayoutInflater();
	}
		
	/**
	 * Keeps the given list itself, so heights and expanded flags written later land on the
	 * caller's Department objects.
	 */
	public TreeViewAdapter(Context context, ArrayList<Department> dlist) {
		mContext = context;
		mDepartList = dlist;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DItemHeight = (int) context.getResources().getDimension(R.dimen.tree_view_depart_item_height);
		UItemHeight = (int) context.getResources().getDimension(R.dimen.tree_view_user_item_height);
		PaddingLeft = (int) context.getResources().getDimension(R.dimen.tree_sub_view_padding_left);
	}

	public void setParentView(ExpandableListView pview) {
		mParentView = pview;
	}
	
	public ExpandableListView getParentView() {
		return mParentView;
	}
	
	public void setView(ExpandableListView view) {
		mView = view;
	}
	
	public ExpandableListView getView() {
		return mView;
	}
	
	public void setHeight(int height) {
		mListHeight = height;
	}
	
	public int getHeight() {
		return mListHeight;
	}

	public void setData(ArrayList<Department> dlist) {
		mDepartList = dlist;
		this.notifyDataSetChanged();
	}
	
	public void setDescendantsListener(ExpandableListView.OnChildClickListener listener) {
		descendantsListener = listener;
	}
	
	public Object getChild(int groupPosition, int childPosition) {
		List<User> users = mDepartList.get(groupPosition).getUsers();
		// Users follow the sub-departments, so with 2 sub-departments child 3 is user 1.
		return users.get(childPosition - mDepartList.get(groupPosition).getSubDepartList().size());
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public int getChildrenCount(int groupPosition) {
		return mDepartList.get(groupPosition).getSize();
	}
	
	public ExpandableListView getExpandableListView(Department dp) {
		
		//for expandable ListView in sub department
		//refer to R.layout.contact_department
		View v = inflater.inflate(R.layout.contact_department, null);
		ExpandableListView superTreeView = (ExpandableListView)v.findViewById(R.id.expandableListView);
		// A stored height of 0 means one collapsed department row.
		int height = DItemHeight;
		if(dp.getHeight() == 0){
			height = DItemHeight;
		}else{
			height = dp.getHeight();
		}
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		superTreeView.setLayoutParams(lp);		

		return superTreeView;
	}	
	
	
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {		

		int subDSize = mDepartList.get(groupPosition).getSubDepartList().size();
		
		// Sub-department rows are never recycled; each call builds a fresh nested list and
		// adapter, which is why the expanded flag lives on the Department.
		if(subDSize > 0 && childPosition < subDSize){
			Log.v(TAG,"getChildView() sub-department");
			ExpandableListView treeView;
			final ArrayList<Department> treeData = new ArrayList<Department>();
			Department subDepart = mDepartList.get(groupPosition).getSubDepartList().get(childPosition);
			treeData.add(subDepart);
			treeView = this.getExpandableListView(subDepart);			
			TreeViewAdapter treeAdapter = new TreeViewAdapter(mContext, treeData);
			
			treeAdapter.setView(treeView);
			// Pointing the nested adapter at this adapter's own view lets updateViewHeight climb
			// back to this level.
			treeAdapter.setParentView(mView);
			treeView.setAdapter(treeAdapter);

			// Restores an earlier expansion before the listeners below are attached, so no height
			// recalculation runs here.
			if(subDepart.getIfExpanded() == true){
				treeView.expandGroup(0);
			}
			treeView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
						long id) {
					Log.v(TAG,"onChildClick groupPosition="+groupPosition+" ,childPosition="+childPosition);
					// The nested adapter holds one department, so groupPosition is 0; the user
					// index is offset by the sub-department count, and returning false leaves the
					// click unconsumed.
					TreeViewAdapter adapter = (TreeViewAdapter) treeView.getExpandableListAdapter();
					NewUsersDao dao = new NewUsersDao(mContext.getApplicationContext());
					dao.insert(adapter.getDepartList().get(groupPosition).getUsers().get(childPosition - adapter.getDepartList().get(groupPosition).getSubDepartList().size()));
					return false;
				}
			});
     		treeView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {	
     			@Override
     			public void onGroupExpand(int groupPosition) {
     				TreeViewAdapter adapter = (TreeViewAdapter) treeView.getExpandableListAdapter();	
     				// Recomputes and stores the expanded height recursively, then updateViewHeight
     				// pushes new heights up through each parent level.
     				adapter.getItemExpandHeight(adapter.getDepartList(), groupPosition);
     				adapter.getDepartList().get(groupPosition).setExpanded(true);
     				((TreeViewAdapter)treeView.getExpandableListAdapter()).updateViewHeight();
     			}
     		});	
			
     		treeView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {	
     			@Override
     			public void onGroupCollapse(int groupPosition) {
     				int height = DItemHeight;
     				((TreeViewAdapter)treeView.getExpandableListAdapter()).getDepartList().get(groupPosition).setHeight(height);  
     				((TreeViewAdapter)treeView.getExpandableListAdapter()).getDepartList().get(groupPosition).setExpanded(false);
     				((TreeViewAdapter)treeView.getExpandableListAdapter()).updateViewHeight();
     			}
     		});			
			
			
			
			treeView.setPadding(PaddingLeft, 0, 0, 0);
			
			ViewHolder vholder = new ViewHolder();			
			vholder.isDepart = true;

			treeView.setTag(vholder);

			return treeView;
		}else{			
			ViewHolder holder;
			// A recycled nested sub-department list has isDepart true and another layout, so a
			// fresh user row is inflated instead of reusing it.
			if (convertView == null || ((ViewHolder)convertView.getTag()).isDepart == true) {
				convertView = inflater.inflate(R.layout.contact_department_list_child_item, parent, false);
				
				holder = new ViewHolder();
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
			    holder.text2 = (TextView) convertView.findViewById(R.id.text2);
			    holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			    holder.stateicon = (ImageView) convertView.findViewById(R.id.stateicon);
				holder.isDepart = false;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String childItemString = mDepartList.get(groupPosition).getUsers().get(childPosition - mDepartList.get(groupPosition).getSubDepartList().size()).getName();
			holder.icon.setImageResource(R.drawable.icon);
		    holder.stateicon.setImageResource(R.drawable.status_phone);
			holder.text1.setText(childItemString);
			// Keyed tags leave the ViewHolder in the plain tag intact, so the holder lookup above
			// keeps working.
			convertView.setTag(GROUP_ID, groupPosition);
			convertView.setTag(CHILD_ID, childPosition);

			return convertView;
		
		}
		
	}
	public ArrayList<Department> getDepartList(){
		return mDepartList;
	}
	
	/**
	 * Recomputes each parent-list department as one department row plus each sub-department's
	 * stored height (a department row when 0) plus one user row per user; at 46/60, a
	 * sub-department stored at 166 plus 2 users gives 46+166+120=332. It calls the parent
	 * adapter's updateViewHeight first, so layout heights are applied top-down as the calls
	 * return, and it needs at least one department of its own.
	 */
	public void updateViewHeight() {
		
		if(mParentView != null) {
			//calculate parent view 
			TreeViewAdapter pAdapter = (TreeViewAdapter) mParentView.getExpandableListAdapter();
			int pHeight = mListHeight;			
		
			if(pAdapter.getDepartList().size() > 0) {

				for(int j=0;j < pAdapter.getDepartList().size();j++) {

					ArrayList<Department> subD = pAdapter.getDepartList().get(j).getSubDepartList();
					int height = DItemHeight;			
					for(int i=0;i < subD.size();i++) {
						if(subD.get(i).getHeight() != 0){
							height = height + subD.get(i).getHeight();
						}else
						{
							height = height + DItemHeight;
						}						
					}
					List<User> userList=pAdapter.getDepartList().get(j).getUsers();
					if(userList!=null){
						height = height + userList.size()*UItemHeight;										
					}	

					pAdapter.getDepartList().get(j).setHeight(height);   				
				}
			}

			pAdapter.updateViewHeight();
		}
		
		/* update current view */
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mDepartList.get(0).getHeight());
	
		if(mView != null) {
			Log.v(TAG,"updateViewHeight() height="+mDepartList.get(0).getHeight()+"  ------"+mDepartList.get(0).getDepartmentName());
			mView.setLayoutParams(lp);
		}		
	}
	
	//获取指定节点的所有子节点的高度
	public int getItemExpandHeight(int position) {
		// Counts every sub-department as one collapsed row whatever its expanded flag; 3
		// sub-departments and 2 users at 46/60 give 46+138+120=304.
		int height = DItemHeight;
		if(mDepartList.get(position).getSize() > 0) {
			ArrayList<Department> subDList = mDepartList.get(position).getSubDepartList();
			for(int i=0;i < subDList.size();i++) {
					height = height + DItemHeight;
			}
			List<User> users=mDepartList.get(position).getUsers();
			if(users!=null){
				height = height + users.size()*UItemHeight;
			}
		}    		 	
		mDepartList.get(position).setHeight(height);
		Log.v(TAG,"getItemExpandHeight position="+position+", height="+height+" , departmenName="+mDepartList.get(position).getDepartmentName());
		return height;
	}	

	//获取指定节点的所有子节点的高度
	public int getItemExpandHeight(ArrayList<Department> list,int position) {
		int height = DItemHeight;
		if(list.get(position).getSize() > 0) {
			ArrayList<Department> subDList = list.get(position).getSubDepartList();
			for(int i=0;i < subDList.size();i++) {
				// An expanded sub-department adds its own recursive height, also stored on it: at
				// 46/60, one expanded with 2 users (166), one collapsed and 1 user give
				// 46+166+46+60=318.
				if(subDList.get(i).getIfExpanded() == true)
					// 如果打开
					height = height + getItemExpandHeight(subDList,i);
				else
					height = height + DItemHeight;
			}
			List<User> users=list.get(position).getUsers();
			if(users!=null){
				height = height + users.size()*UItemHeight;
			}
		} 
		list.get(position).setHeight(height);
		Log.v(TAG,"getItemExpandHeight position="+position+", height="+height+" , departmenName="+list.get(position).getDepartmentName());
		return height;
	}		
	public Object getGroup(int groupPosition) {
		return mDepartList.get(groupPosition);
	}

	public int getGroupCount() {
		return mDepartList.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// Group rows keep no holder and look up both text views on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contact_department_group_item, null);
		}
		TextView groupName = (TextView) convertView
				.findViewById(R.id.group_name);
		TextView departmentContactCount = (TextView) convertView
				.findViewById(R.id.contact_count);
		String groupNameString =  mDepartList.get(groupPosition).getDepartmentName();
		groupName.setText(groupNameString);
		departmentContactCount.setText(String.valueOf(mDepartList.get(groupPosition).getSize()));
		convertView.setTag(GROUP_ID, groupPosition);
		convertView.setTag(CHILD_ID, -1);
		return convertView;
	}

	public boolean hasStableIds() {
		
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	class ViewHolder {
		TextView text1;
		TextView text2;
		ImageView icon;
		ImageView stateicon;
		boolean isDepart = false;
	}
}
