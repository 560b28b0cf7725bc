/*
 * Sends account and friend-list requests by building XML messages and handing each one to the
 * ClientOutputThread given through setOut. Every request method calls getOut(), so setOut must be
 * called before any of them. Passwords are MD5-hashed through Encode before they go into register
 * or login messages. initData opens QtimHelper's writable database once and closes it at once.
 */
package com.garvazo.im.ui.activity.lianxiren;

import android.content.Context;

import com.garvazo.im.bean.RegisterBean;
import com.garvazo.im.db.QtimHelper;
import com.garvazo.im.message.Client;
import com.garvazo.im.message.ClientOutputThread;
import com.garvazo.im.utils.Encode;
import com.garvazo.im.utils.ToastUtil;
import com.garvazo.im.utils.XMLUtils;

public class WebHelp {
	
	Client client;
	protected ClientOutputThread out;
	
	public Client getClient() {
		return client;
	}
	public void setClient(Client client) {
		this.client = client;
	}
	public ClientOutputThread getOut() {
		return out;
	}
	public void setOut(ClientOutputThread out) {
		this.out = out;
	}
	public void initData(Context context){   
		QtimHelper qt =new QtimHelper(context); 
		qt.getWritableDatabase();
		qt.close();
	}
	
	public void RegUser(String le_number,String pwd,String nickname){
		// The hashed password is passed first, then the number and the nickname, in
		// createRegisterRequestXML's parameter order.
		getOut().setMsg(RegisterBean.createRegisterRequestXML(Encode.getEncode("MD5", pwd),le_number, nickname));
	
	}
	
	public void Reglogout(String sessionId){
		getOut().setMsg(XMLUtils.logoutXML(sessionId));
	}
	
	public void FriendData(String session){
		getOut().setMsg(XMLUtils.createMyFriendsRequestXML(
				session));
	}
	
	public void LoginUser(String le_number,String pwd){
		// Login sends the number in plain form and only the MD5 hash of the password.
		getOut().setMsg(XMLUtils.createLoginRequestXML(le_number,
				Encode.getEncode("MD5", pwd)));
	}
	
	public void ifLogin(String session){
		getOut().setMsg(XMLUtils.createifLoginXML(
				session));
	}

}
