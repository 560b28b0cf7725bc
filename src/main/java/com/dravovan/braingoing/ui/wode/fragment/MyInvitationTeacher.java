/*
 * Lists the users invited as teachers. It mirrors the student view, but getData posts status "1"
 * and the count goes to MyInvitation through setTeacherNum. handler adds a header row only when
 * the reply has at least one entry, then adds one masked row per entry to myInviterslist and
 * refreshes the adapter. Errors fall into an empty catch, which leaves partial rows unrefreshed.
 */
package com.dravovan.braingoing.ui.wode.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.Adapte.MyInviterAdapter;
import com.dravovan.braingoing.main.BaseFragment;
import com.dravovan.braingoing.main.Data.MyInviter;
import com.dravovan.braingoing.main.httphelp.MyProtocol;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;
import com.dravovan.braingoing.ui.wode.activity.MyInvitation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *我的邀请页面，邀请统计
 * 邀请人数，邀请结果
 */
public class MyInvitationTeacher extends BaseFragment {
	
	private ListView list;
	private MyInviterAdapter adapter;
	private List<MyInviter> myInviterslist;
	Handler handler;

	@Override  
	public void onCreate(Bundle savedInstanceState) {  
		Layoutid = R.layout.fragment_my_invite_teacher;  
		super.onCreate(savedInstanceState);  
	}
	
	@Override
	public void getViews() {
		list = (ListView) rootview.findViewById(R.id.list);
		myInviterslist = new ArrayList<MyInviter>();
		adapter = new MyInviterAdapter( myInviterslist,getActivity());
		list.setAdapter(adapter);
		
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					if(jsonObject.getString("status").equals("success")){
						if(jsonObject.getJSONArray("data") == null){
							((MyInvitation)getActivity()).setTeacherNum("推荐老师(0)");
						}else{
							JSONArray array = jsonObject.getJSONArray("data");
							((MyInvitation)getActivity()).setTeacherNum("推荐老师("+array.length()+")");
							// Without this check an empty reply would still get a header row.
							if(array.length()>0){
								MyInviter data = new MyInviter();
								data.setAvatarUrl("");
								data.setName("用户名");
								data.setPhoneNumber("手机号");
								data.setTime("注册时间");
								myInviterslist.add(data);
							}
							for(int i=0;i<array.length();i++){
								JSONObject obj = array.getJSONObject(i);
								
								MyInviter data = new MyInviter();
								data.setAvatarUrl(obj.getString("pic"));
								data.setName(obj.getString("nickname"));
								String phonenum = obj.getString("mobile");
								// Keeps the first three and last four of eleven characters. Any
								// shorter mobile throws, stopping the loop before
								// notifyDataSetChanged.
								data.setPhoneNumber(phonenum.substring(0, 3)+"****"+phonenum.substring(7,11));
								// Keeps the first 10 characters of create_date. A shorter value
								// throws into the catch like the mobile case.
								data.setTime(obj.getString("create_date").substring(0, 10));
								myInviterslist.add(data);
							}
							
							adapter.notifyDataSetChanged();
						}
						
					}
				} catch (Exception e) {
				}
			}
			
		};
		
		getData();

	}

	@Override
	public void setListener() {

	}

	//老师邀请
	public void getData(){
		HashMap<String, String> params = new HashMap<String, String>();
		// "1" picks the teacher invite list on the shared actionInviteList endpoint.
		params.put("status", "1");
		params.put("uid",  configStrings.userid);
		params.put("token", configStrings.token);
		MyProtocol.getQuestionClassifyFromNet(handler, 0, params,
				"g=Yapi&m=Reg&a=actionInviteList", getActivity(), true);
	}
	
}
