/*
 * Address message: marks itself ADDRESS content and queues XML on the client's output thread. USER
 * messages use the text-message format with sub-type, timestamp and message type. Other types use
 * the group text format. save inserts the message through the DAO, then updates its conversation.
 */
package com.garvazo.im.data;

import android.content.Context;
import android.util.Log;

import com.garvazo.im.db.ChartmessageDao;
import com.garvazo.im.message.Client;
import com.garvazo.im.message.ClientOutputThread;
import com.garvazo.im.utils.XMLUtils;

public class CAddressMessage extends CMessage {

	private static final String TAG = "CTextMessage";
	
	public CAddressMessage()
	{
		super();
		setContentType(CONTENT_TYPE.ADDRESS);
	}
	
	@Override
	public void send(Context context)
	{
		
		Client client = getClient();
		ClientOutputThread out = client.getClientOutputThread();
		String xmlMessage;
		// Any type other than USER takes the group branch. A null output thread means nothing is
		// sent on either branch.
		if(getType() == TYPE.USER
				&& out != null)
		{
			xmlMessage = XMLUtils.createTextMessageXML(getSessionID(), 
					getReceiverId(), getReceiverName(), getContent(), 
					getMsgSubType(), getTimeStamp(), getMsgType());
			Log.e(TAG, "send user message" +xmlMessage);
			out.setMsg(xmlMessage);
		}
		else if(out != null)
		{
			xmlMessage = XMLUtils.createGroupTextMessageXML(getSessionID(), 
					getReceiverId(), getContent(), getTimeStamp());
			Log.v(TAG, "send group message" + xmlMessage);
			out.setMsg(xmlMessage);
		}
		
	}
	
	public void save(Context context)
	{
		ChartmessageDao dao = new ChartmessageDao(context.getApplicationContext());
		dao.insert(this);
		updateConversation(context, this);
		
	}
	

	/**
	 * Returns null because send builds its XML itself instead of going through createXML.
	 */
	@Override
	public String createXML() {
		return null;
	}

}
