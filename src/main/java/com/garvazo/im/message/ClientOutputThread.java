/*
 * Sends text on the socket's output stream from its own thread. There are two sources. setMsg
 * fills a single slot that is sent before anything queued, and postMsg appends to a FIFO queue.
 * run() sends one message per pass and waits on this object's monitor when both are empty. It ends
 * when it finds isStart false after a wake. sendData and sendDataInChunks both encode the shared
 * msg field, so callers set it before calling them.
 */
package com.garvazo.im.message;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

/**
 * 客户端输出消息线程 该线程用来发送客户端请求线程，用该线程发送系统广播信息，二人私聊的文件
 * 
 * 
 */
public class ClientOutputThread extends Thread {
	private static final int BUFFER_SIZE = 2048;
	private static final String TAG = "ClientOutputThread";
	// 是否启动读信息线程工作
	private boolean isStart = true;

	private Socket socket;
	private OutputStream os;

	private int size;
	/**
	 * Guards the msg slot, so setMsg cannot replace it while run() is sending or clearing it.
	 */
	private Object mLock = new Object();
	private Handler mHandler = null;
	private String msg;

	private Vector<String> mRequestList = new Vector<String>();

	public ClientOutputThread(Socket socket) {
		this.socket = socket;
		try {
			os = socket.getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setStart(boolean start) {
		this.isStart = start;
	}

	/**
	 * 把请求的指令加入队列，等待发送
	 */
	public void postMsg(String msg) {
		Log.e("msgXML", msg);
		mRequestList.add(msg);
		synchronized (this) {
			this.notify();
		}
	}

	/**
	 * 直接发送指令，需要和消息队列区分开
	 */
	public void setMsg(String msg) {
		synchronized (mLock) {
			this.msg = msg;
		}
		synchronized (this) {
			this.notify();
		}

	}

	public void close() {
		try {
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * 用来发送请求网络请求的数据
	 */
	public void run() {
		try {
			while (isStart) {

				// The queue size is read once per pass, and the direct slot is still checked
				// first, so setMsg always beats queued items.
				size = mRequestList.size();
				if (msg != null) { // 不为空直接发送
					synchronized (mLock) {
						Log.v(TAG, "sendData msg!");
						sendData();
						msg = null;
						continue;
					}
				}

				if (size > 0) {
					synchronized (mLock) {
						if (msg != null) { // a setMsg since the check above goes first
							continue;
						}
						Log.v(TAG, "sendData from list!");
						// remove(msg) drops the first equal element, which is this first element,
						// so duplicate queued strings are sent one at a time.
						msg = mRequestList.firstElement();
						mRequestList.remove(msg);
						sendData();
						msg = null;
						continue;
					}
				} else {

					// Woken by postMsg, setMsg or Client.reconnect. After waking, the loop
					// rechecks isStart. The check under the lock keeps a message that came in
					// just before from waiting for the next one.
					synchronized (this) {
						if (isStart && msg == null && mRequestList.isEmpty()) {
							wait();
						}
					}

				}

			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes all bytes of the current msg in one call and flushes, so each message leaves as soon
	 * as it is sent.
	 */
	protected void sendData() throws Exception {
		
		byte[] b = com.garvazo.im.utils.Utils.stringToByte(msg);// 得到字节数组

		int len = b.length;
		Log.i(TAG, "len = " + len + " msg=" + msg);

		os.write(b, 0, len);
		os.flush();

	}

	/**
	 * 分包发送
	 * 
	 * @throws Exception
	 */
	protected void sendDataInChunks() throws Exception {
		// For 5000 bytes this posts what=1 arg1=5000, then what=2 arg1=2952 and what=2 arg1=904
		// after two 2048-byte writes. It then writes 904 bytes, posts what=3 arg1=0 and returns.
		// The block after the loop runs only for an empty message.
		int ret = 0;
		byte[] b = com.garvazo.im.utils.Utils.stringToByte(msg);// 得到字节数组

		int total = b.length;
		int cur = 0;

		if (mHandler != null) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.arg1 = b.length;
			mHandler.sendMessage(msg);
		}

		Log.v(TAG, "data=" + msg);
		while (total > 0) {
			if (total >= BUFFER_SIZE) {
				ret = BUFFER_SIZE;
				os.write(b, cur, ret);
				cur += ret;
				total -= ret;

				if (mHandler != null) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.arg1 = total;
					mHandler.sendMessage(msg);
				}
				continue;
			}

			ret = total;
			os.write(b, cur, ret);
			total = 0;

			if (mHandler != null) {
				Message msg = Message.obtain();
				msg.what = 3;
				msg.arg1 = total;
				mHandler.sendMessage(msg);
			}
			return;

		}

		if (mHandler != null) {
			Message msg = Message.obtain();
			msg.what = 3;
			msg.arg1 = 0;
			mHandler.sendMessage(msg);
		}

	}
}
