/*
 * Writes strings to the socket from its own thread. Callers either set one pending msg with setMsg
 * or queue strings with postMsg, and both then notify this object to wake run. run sends the
 * pending msg before anything in the queue, sends under mLock through sendData, and waits on this
 * when neither has work while isStart holds. sendDataInChunks writes the same bytes in 2048-byte
 * pieces with progress reports, but run calls only sendData.
 */
package com.dravovan.braingoing.message;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

public class ClientOutputThread2 extends Thread {
	private static final String TAG = "ClientOutputThread";

	private static final int BUFFER_SIZE = 2048;

	private int size;

	private Socket socket;
	private OutputStream os;
	private String msg;
	/**
	 * Guards msg between setMsg and the send blocks in run, so a new msg is not replaced while it
	 * is being sent and cleared.
	 */
	private Object mLock = new Object();

	private boolean isStart = true;
	private Handler mHandler = null;
	/**
	 * Vector's methods are synchronized, so postMsg can add from other threads while run reads and
	 * removes.
	 */
	private Vector<String> mRequestList = new Vector<String>();

	public ClientOutputThread2(Socket socket) {
		this.socket = socket;
		try {
			os = socket.getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}

	public void postMsg(String nmsg) {
		Log.e("msgXML", nmsg);
		mRequestList.add(nmsg);
		// notify must be called while holding this object's monitor, the same one run waits on, or
		// it throws IllegalMonitorStateException.
		synchronized (this) {
			this.notify();
		}
	}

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

	@Override
	public void run() {
		try {
			while (isStart) {
				size = mRequestList.size();
				if (msg != null) {
					synchronized (mLock) {
						Log.v(TAG, "sendData msg!");
						sendData();
						msg = null;
					}
				} else if (size > 0) {
					synchronized (mLock) {
						if (msg != null) { // a setMsg since the check above goes first
							continue;
						}
						Log.v(TAG, "sendData from list!");
						msg = mRequestList.firstElement();
						// remove drops the first element equal to msg, which is the element just
						// read, so a duplicate later in the queue stays.
						mRequestList.remove(msg);
						sendData();

						msg = null;
					}

				} else {
					// Rechecking under the monitor keeps a wakeup from being lost: postMsg adds
					// before taking the monitor to notify, so either the queue is already
					// non-empty here or the notify arrives after wait begins.
					synchronized (this) {
						if (isStart && msg == null && mRequestList.isEmpty()) {
							this.wait();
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
	 * msg must be non-null here; run sets it before each call and clears it after.
	 */
	protected void sendData() throws Exception {
		byte[] data = com.garvazo.im.utils.Utils.stringToByte(msg);
		int len = data.length;
		Log.i(TAG, "len = "+len+" msg="+msg);
		os.write(data, 0, len);
		os.flush();


	}

	/**
	 * For a 5000-byte message this writes 2048 (UPDATE, arg1 2952), 2048 (UPDATE, arg1 904), then
	 * 904 with FINISH arg1 0 and returns; START carries the total length, and UPDATE carries bytes
	 * still to send.
	 */
	protected void sendDataInChunks() throws Exception {
		byte[] data = com.garvazo.im.utils.Utils.stringToByte(msg);
		int offset = 0;
		int restLen = data.length;

		if (mHandler != null) {
			Message message = Message.obtain();
			message.what = Constants2.PROGRESS_START;
			message.arg1 = data.length;
			mHandler.sendMessage(message);
		}
		Log.v(TAG, "data=" + msg);
		while (restLen > 0) {
			if (restLen >= BUFFER_SIZE) {
				os.write(data, offset, BUFFER_SIZE);
				offset += BUFFER_SIZE;
				restLen -= BUFFER_SIZE;
				if (mHandler != null) {
					Message message = Message.obtain();
					message.what = Constants2.PROGRESS_UPDATE;
					message.arg1 = restLen;
					mHandler.sendMessage(message);

				}
			} else {
				os.write(data, offset, restLen);
				restLen = 0;
				if (mHandler != null) {
					Message message = Message.obtain();
					message.what = Constants2.PROGRESS_FINISH;
					message.arg1 = restLen;
					mHandler.sendMessage(message);
				}
				return;
			}

		}
		// Reached only when the length is an exact multiple of 2048, including zero: 4096 bytes
		// gives two full writes, then this FINISH.
		if (mHandler != null) {
			Message message = Message.obtain();
			message.what = Constants2.PROGRESS_FINISH;
			message.arg1 = 0;
			mHandler.sendMessage(message);
		}

	}

}
