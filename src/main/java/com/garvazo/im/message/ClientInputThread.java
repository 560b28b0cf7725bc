package com.garvazo.im.message;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * 客户端读取消息的信息线程 该线程是客户端消息接收的主线程，客户端读取到的无论是系统广播消息和二人私聊的消息和群组消息，文件
 * 
 * 
 */
public class ClientInputThread extends Thread {
	/** 定义读取消息的缓存空间 */
	private static final int BUFFER_SIZE = 8192;
	private static final String TAG = "ClientInputThread";
	/**
	 * Cleared by Client to stop the loop. The flag is only rechecked after getData returns, so a
	 * blocked read keeps the thread alive until the stream ends or closes.
	 */
	private boolean isStart = true;

	private Socket socket;
	private InputStream in;

	private MessageListener messageListener; // 消息监听器
	private Handler mHandler = null;


	private String endingCode = "gb2312";

	public ClientInputThread(Socket socket) {
		this.socket = socket;
		try {
			in = new BufferedInputStream(socket.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void close() {
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加系统消息事件监听接口
	 * 
	 * @param messageListener
	 */
	public void setMessageListener(MessageListener messageListener) {
		this.messageListener = messageListener;
	}

	public void setStart(boolean start) {
		this.isStart = start;
	}

	/**
	 * Any exception ends the thread. messageListener must be set before start, because every
	 * non-null response is passed to it.
	 */
	public void run() {
		try {
			
			while (isStart) {
				
				String response = getData();
				
				if (response != null) {
					messageListener.Message(response);
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}



	/**
	 * Sends what=1, arg1=0 to the handler before each read. Each call reads one gzip member, one
	 * reply, from the socket stream and leaves that stream open for the next reply.
	 */
	protected String getData() throws Exception {
		
		if (mHandler != null) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.arg1 = 0;
			mHandler.sendMessage(msg);
		}

		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();  
		// One reply is one gzip member: a 10-byte header, deflate data and an 8-byte trailer. The
		// socket's stream is not closed; at its end readFully or the inflater throws, which ends
		// run(). The inflater's one-byte buffer takes nothing past the deflate data, so the read
		// stops at this reply's trailer instead of waiting for or joining the next reply.
		DataInputStream data = new DataInputStream(in);
		data.readFully(new byte[10]);
		InflaterInputStream gunzip = new InflaterInputStream(in, new Inflater(true), 1);
		byte[] buffer = new byte[1024];  
		int n;  
        while ((n = gunzip.read(buffer)) >= 0) { 
            bos.write(buffer, 0, n);  
        }     
		data.readFully(new byte[8]);
        return bos.toString(endingCode); 

	}

}
