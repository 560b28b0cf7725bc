/*
 * Shows an invitation ranking. getViews seeds the list with a header row, then getData posts
 * status "3" with the stored user id and token. The reply reaches handler, which appends one
 * ranked row per entry to myInviterslist, the same list the adapter displays, and then refreshes
 * the adapter.
 */
package com.dravovan.braingoing.ui.wode.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.Adapte.InviterRankAdapter;
import com.dravovan.braingoing.main.BaseFragment;
import com.dravovan.braingoing.main.Data.InviterRankData;
import com.dravovan.braingoing.main.httphelp.MyProtocol;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviterRank extends BaseFragment {
	
	private ListView list;
	private InviterRankAdapter adapter;
	List<InviterRankData> myInviterslist;
	Handler handler;

	@Override  
	public void onCreate(Bundle savedInstanceState) {  
		Layoutid = R.layout.fragment_my_invite_teacher;  
		super.onCreate(savedInstanceState);  
	}
	
	@Override
	public void getViews() {
		list = (ListView) rootview.findViewById(R.id.list);
		myInviterslist = new ArrayList<InviterRankData>();
		// Column header row that stays first. The real ranks start at 1 below it.
		InviterRankData data = new InviterRankData();
		data.setRank("");
		data.setName("用户名");
		data.setInviterNum("手机号");
		data.setNum("人数");
		myInviterslist.add(data);
		
		adapter = new InviterRankAdapter( myInviterslist,getActivity());
		list.setAdapter(adapter);
		
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					if(jsonObject.getString("status").equals("success")){
						if(jsonObject.getJSONArray("data") != null){
							JSONArray array = jsonObject.getJSONArray("data");
							for(int i=0;i<array.length();i++){
								JSONObject obj = array.getJSONObject(i);
								
								InviterRankData data = new InviterRankData();
								// The rank follows the server's array order, so index 0 becomes
								// "1".
								data.setRank((i+1)+"");
								data.setName(obj.getString("name"));
								String phonenum = obj.getString("mobile");
								// Hides characters 4 to 7: "13812345678" becomes "138****5678". A
								// mobile shorter than 11 characters throws into the catch, so
								// earlier rows stay in the list but notifyDataSetChanged is never
								// reached.
								data.setInviterNum(phonenum.substring(0, 3)+"****"+phonenum.substring(7,11));
								data.setNum(obj.getString("nums"));
								myInviterslist.add(data);
							}
							
							adapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
				}
			}
			
		};
		
		// Called only after handler is assigned, because the response is delivered to it.
		getData();

	}

	@Override
	public void setListener() {

	}
	
	//统计排名
	public void getData(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("status", "3");
		params.put("uid",  configStrings.userid);
		params.put("token", configStrings.token);
		MyProtocol.getQuestionClassifyFromNet(handler, 0, params,
				"g=Yapi&m=Reg&a=actionInviteList", getActivity(), true);
	}
	
}
