/*
 * A chat message of type RED that is kept only on the device. send does nothing and createXML
 * returns null. save inserts the message into the local message table and then updates its
 * conversation.
 */
package com.garvazo.im.data;

import android.content.Context;

import com.garvazo.im.db.ChartmessageDao;

public class RedMessage extends CMessage {
	private static final String TAG = "RedMessage";

	public RedMessage() {
		super();
		this.setContentType(CONTENT_TYPE.RED);
	}

	@Override
	public void send(Context context) {
		// 不发送
	}

	@Override
	public void save(Context context) {
		ChartmessageDao myOpenHelper = new ChartmessageDao(
				context.getApplicationContext());
		myOpenHelper.insert(this);
		updateConversation(context, this);
	}
	
	@Override
	public String createXML() {
		return null;
	}

}
