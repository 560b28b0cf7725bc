/*
 * Image message. send hands work to an ImageThread, which decodes the image file named by the
 * content. It opens its own Client to port 6666, turns the bitmap into a string, and builds user
 * or group image XML. It then registers a listener that closes that client on the first response
 * before posting. bitmap2Bytes encodes a bitmap as PNG bytes. uploadBySocket streams a raw file
 * from external storage over a new socket.
 */
package com.garvazo.im.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.garvazo.im.db.ChartmessageDao;
import com.garvazo.im.message.Client;
import com.garvazo.im.message.ClientOutputThread;
import com.garvazo.im.message.MessageListener;
import com.garvazo.im.utils.Utils;
import com.garvazo.im.utils.XMLUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class CImageMessage extends CMessage {

	private static final String TAG = "CImageMessage";
	
	public CImageMessage()
	{
		super();
		setContentType(CONTENT_TYPE.IMAGE);
	}
	
	@Override
	public void send(Context context)
	{
		// Returns at once; decoding and sending run on the new thread.
		ImageThread imageThread = new ImageThread(context, this);
		imageThread.start();
	}
	
	public void save(Context context)
	{
		ChartmessageDao dao = new ChartmessageDao(context.getApplicationContext());
		dao.insert(this);
		updateConversation(context, this);
	}

	@Override
	public String createXML() {
		return null;
	}
	
	/**
	 * run mixes msg with the outer object's getters. Since send passes this, both refer to the
	 * same message.
	 */
	protected class ImageThread extends Thread{
		private Context context;
		private CMessage msg;
		
		public ImageThread(Context c, CMessage message){
			context = c;
			msg = message;
		}

		public void run(){
			Bitmap bmp = BitmapFactory.decodeFile(msg.getContent());
			// A missing or undecodable image has nothing to send, so no connection is opened.
			if (bmp == null)
			{
				return;
			}
			// Each image send opens a separate Client instead of the shared one.
			final Client clients = new Client("chat.example", 6666);
			clients.start();
			Log.e(TAG, "send() "+getContent());
			
			String bmpString = Utils.bitmaptoString(bmp);
			
			bitmap2Bytes(bmp);
			
			ClientOutputThread out = clients.getClientOutputThread();
			String xmlMessage = "";
			if(msg.getType() == TYPE.USER
					&& out != null)
			{
				xmlMessage = XMLUtils.createImageMessageXML(getSessionID(), 
						msg.getReceiverId(), bmpString);
				Log.v(TAG, "send user Image:" + getContent());
			}
			else if (out != null)
			{
				xmlMessage = XMLUtils.createGroupImageMessageXML(getSessionID(), 
						getReceiverId(), bmpString);
				Log.v(TAG, "send group Image:" + getContent());
			}
			// Without an output thread (the connection failed) nothing is sent.
			if (out != null)
			{
				// The server's answer ends this send: the connection and both its threads are released.
				clients.getClientInputThread().setMessageListener(new MessageListener() {
					public void Message(String response) {
						clients.close();
					}
				});
				out.postMsg(xmlMessage);
			}
		}
	
	}
	
	/**
	 * bitmap转化为字节byte数组
	 */
	public byte[] bitmap2Bytes(Bitmap bm){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	


    /** 
     * 使用socket流进行文件上传， 
     * @param fileName 相对于SDCard根目录的文件路径
     * @throws Exception 
     */  
    public boolean uploadBySocket( String fileName) throws Exception{  
        //SDCard中文件地址  
    	File file = new File(Environment.getExternalStorageDirectory(), fileName);
        // Sends the file's bytes alone, with no header naming the file.
        Socket socket = new Socket("chat.example" , 6666);  
        OutputStream out = socket.getOutputStream();
        InputStream in = new FileInputStream(file);
        // Copies in 1024-byte chunks until read returns -1.
        byte [] buf = new byte[1024];
        int len = 0;
        while((len = in.read(buf)) != -1){
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
        // Returns true whenever no exception was thrown.
        return true;
    }  

}
