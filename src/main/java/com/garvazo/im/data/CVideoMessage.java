/*
 * Video chat message plus a static helper that sends file-offer messages; the instance send serves
 * only one-to-one chats, and save works like the other message types.
 */
package com.garvazo.im.data;

import android.content.Context;
import android.util.Log;

import com.garvazo.im.db.ChartmessageDao;
import com.garvazo.im.message.Client;
import com.garvazo.im.message.ClientOutputThread;
import com.garvazo.im.utils.XMLUtils;

public class CVideoMessage extends CMessage {

    private static final String TAG = "CVideoMessage";

    /**
     * Relies on the implicit call to CMessage's no-argument constructor before setting the VIDEO
     * code.
     */
    public CVideoMessage() {

        setContentType(CONTENT_TYPE.VIDEO);

    }

    @Override
    public void send(Context context) {

        Client client = getClient();
        ClientOutputThread out = client.getClientOutputThread();
        
        // A group message and a null output thread both fall through, so nothing is sent in either
        // case.
        if (getType() == TYPE.USER && out != null) {// 私聊

            String xml = XMLUtils.createVideoMessageXML(getSessionID(), getReceiverId(),getContent());
            Log.v(TAG, "send user message" + xml);
            out.setMsg(xml);
        } 
    }

    // 发送文件消息
    public static void send(Client client, Context context, String toId, String fileName,
            String fileType, Long fileLength, int senderId, String msgSubType) {

        // Needs no message instance; the XML is built even when out is null and is queued only
        // when an output thread exists.
        ClientOutputThread out = client.getClientOutputThread();
        
        // The sender part is just the decimal id, for example 42 gives "42".
        String xml = XMLUtils.createFileMessageXML(senderId + "", toId, fileName, fileType, fileLength, msgSubType);

        if (out != null) {
            out.setMsg(xml);
        }
    }

    @Override
    public void save(Context context) {
        
        ChartmessageDao cd = new ChartmessageDao(context.getApplicationContext());
        
        cd.insert(this);
        
        updateConversation(context,this);//更新会话表
        
    }

    @Override
    public String createXML() {
        return null;
    }

}
