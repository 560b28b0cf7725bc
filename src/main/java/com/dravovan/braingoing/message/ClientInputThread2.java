/*
 * Reads bytes from the socket, assembles one reply at a time and passes it to a MessageListener2
 * on this thread. run calls getData while isStart holds; getData reports progress to an optional
 * Handler with the PROGRESS codes from Constants2 and treats everything after the first five
 * received bytes as zlib data to decompress. A reply ends when the decompressed text ends with
 * </JoyIM>, when a read returns fewer than 8192 bytes, or when the text is shorter than 8 chars.
 * End of stream clears isStart, so run stops after returning that last reply.
 */
package com.dravovan.braingoing.message;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Arrays;

public class ClientInputThread2 extends Thread {
	private static final String TAG = "ClientInputThread";

	private static final int BUFFER_SIZE = 8192;

	private Socket socket;
	private InputStream in;
	private MessageListener2 messageListener;
	/**
	 * Checked by run only between replies, so clearing it does not interrupt a read that is
	 * already waiting for data.
	 */
	private boolean isStart = true;
	private Handler mHandler = null;
	private String endingCode = "utf-8";

	public ClientInputThread2(Socket socket) {
		this.socket = socket;
		try {
			in = socket.getInputStream();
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

	public void setMessageListener(MessageListener2 messageListener) {
		this.messageListener = messageListener;
	}

	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}

	/**
	 * setMessageListener must be called before start, since any non-null reply goes straight to
	 * messageListener here.
	 */
	@Override
	public void run() {
		try {

			while (isStart) {
				String msg = getData();
				if (msg != null) {
					messageListener.Message(msg);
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
	 * Each read appends to outStream and the whole buffer so far, minus its 5-byte prefix, is
	 * decompressed again; for a 10000-byte reply the first read brings 8192 bytes, and if that
	 * text lacks the end tag a second read of 1808 bytes is shorter than 8192 and ends the loop.
	 */
	protected String getData() throws Exception {
		int sum = 0;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[BUFFER_SIZE];
		String text = null;
		if (mHandler != null) {
			Message msg = Message.obtain();
			msg.what = Constants2.PROGRESS_START;
			msg.arg1 = 0;
			mHandler.sendMessage(msg);
		}
		while (true) {
			int len = in.read(data, 0, BUFFER_SIZE);
			// 判断服务器是否关闭
			if (len == -1) {
				if (mHandler != null) {
					Message msg = Message.obtain();
					msg.what = Constants2.PROGRESS_FINISH;
					msg.arg1 = sum;
					mHandler.sendMessage(msg);
				}
				// the stream has ended, so run() stops after this
				isStart = false;
				// At end of stream the collected bytes are decoded as UTF-8 without the prefix
				// skip or decompression, giving an empty string when nothing was read.
				return new String(outStream.toByteArray(), endingCode);
			} else {
				outStream.write(data, 0, len);
				sum += len;
				if (mHandler != null) {
					Message msg = Message.obtain();
					msg.what = Constants2.PROGRESS_UPDATE;
					msg.arg1 = sum;
					mHandler.sendMessage(msg);
				}



				// With fewer than 5 bytes received so far, copyOfRange throws, and run's catch
				// then ends the thread.
				byte[] outputByte = Arrays.copyOfRange(outStream.toByteArray(), 5, outStream.size());
                text = new String(ZLibUtils.decompressZlib(outputByte));

				// Text under 8 chars cannot hold the 8-char end tag, so it is returned as it
				// stands.
				if (text.length() < 8) {
                       if (mHandler != null) {
                       Message msg = Message.obtain();
                       msg.what = Constants2.PROGRESS_FINISH;
                       msg.arg1 = sum;
                       mHandler.sendMessage(msg);
                       }

                       return text;
				}

				String tail = text.substring(text.length() - 8, text.length());

				if ("</JoyIM>".equals(tail) || len < BUFFER_SIZE) {
					break;
				} else {
					Arrays.fill(data, (byte) 0);
				}
			}
		}
		if (mHandler != null) {
			Message msg = Message.obtain();
			msg.what = Constants2.PROGRESS_FINISH;
			msg.arg1 = sum;
			mHandler.sendMessage(msg);
		}
		return text;
	}

}
