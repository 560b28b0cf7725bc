/*
 * Plain text chat message: the constructor tags it TEXT, send serialises it as user or group XML
 * for the client output thread, and save stores it and updates its conversation.
 */
package com.garvazo.im.data;

import android.content.Context;
import android.util.Log;

import com.garvazo.im.db.ChartmessageDao;
import com.garvazo.im.message.Client;
import com.garvazo.im.message.ClientOutputThread;
import com.garvazo.im.utils.XMLUtils;

public class CTextMessage extends CMessage {
    
    private static final String TAG = "CTextMessage";
    
    public CTextMessage()
    {
        super();
        setContentType(CONTENT_TYPE.TEXT);

    }

    /**
     * 发送消息内容 调用了clientoutThread()这个接口，
     * 对发送的消息进行判断私聊，或者群聊
     */
    @Override
    public void send(Context context) {
        // The client must already be set; a null client throws here, before the output-thread
        // check.
        Client client = getClient();
        ClientOutputThread out = client.getClientOutputThread();
       int type = getType();
       // Chat type USER picks the one-to-one XML; every other value is sent as group XML, and
       // nothing is sent when out is null.
       if(type == TYPE.USER && out != null)
       {
           String xml = XMLUtils.createTextMessageXML(getSessionID(), getReceiverId(), getReceiverName(),getContent(), getMsgSubType(), getTimeStamp(),getMsgType());
           Log.e(TAG, "send user message"+ xml);
           out.setMsg(xml);
       }
       else if (out != null) {
           //群组
           String xml =XMLUtils.createGroupTextMessageXML(getSessionID(), getReceiverId(), getContent(), getTimeStamp());
           Log.v(TAG, "send group message"+ xml);
           out.setMsg(xml);
        }
    }

    @Override
    public void save(Context context) {
        
        // Stores the row, then writes the conversation summary keyed by relative id and type.
        ChartmessageDao cd = new ChartmessageDao(context.getApplicationContext());
        
        cd.insert(this);
        
        updateConversation(context,this);//更新会话表
    }

    @Override
    public String createXML() {
        return null;
    }

}
