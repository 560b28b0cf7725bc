/*
 * Holds one TCP connection to ip:port plus a reading thread and a writing thread built on it.
 * start() opens the socket with a 3-second connect timeout, then creates and starts both threads,
 * and reconnect() stops the old threads, closes the old socket and repeats this with a new one.
 * Every method that sends, sets handlers or closes goes through the current threads, so start() or
 * a successful reconnect() must come first.
 */
package com.garvazo.im.message;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class Client {

	private ClientInputThread in;
	public ClientOutputThread out;
	public Socket client;

	private String ip;

	private int port;

	public Client(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}


	/**
	 * Returns false when socket setup or the connect throws IOException, for example when the
	 * server refuses or 3000 ms pass.
	 */
	public synchronized boolean start() {
		try {
			client = new Socket();
			// 设置Socket的接收缓冲区大小
			client.setReceiveBufferSize(65536);// 64k
			// 设置Socket的发送缓冲区大小
			client.setSendBufferSize(4096);// 4k
			// 超时3秒，链接服务器
			client.connect(new InetSocketAddress(ip, port), 3000);
			// 判断Socket链接是否建立
			if (client.isConnected()) {
				
				Log.i("tag","client connect=========================true");
				// 建立客户端的输入线程
				in = new ClientInputThread(client);
				// 建立客户端的输出线程
				out = new ClientOutputThread(client);
				startInAndOutThread();
				return true;
			} else {
				start();
				return true;
			}

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public  Socket getSocket(){
		return client;		
	}

	public void startInAndOutThread() {
		in.setStart(true);
		out.setStart(true);
		in.start();
		out.start();
	}

	// 重新链接服务器
	public boolean reconnect() {
		try {

			if (in != null) {
				in.setStart(false);
				in = null;
			}
			if (out != null) {
				out.setStart(false);
				synchronized (out) {
					out.notify();
				}
				out = null;
			}
			// A closed Socket cannot connect again, so a fresh one is built below rather than
			// reusing this one.
			if (client.isConnected()) {
				client.close();
			}
			// 已关闭的Socket不能再次链接，需重新创建
			client = new Socket();
			// 设置Socket的接收缓冲区大小
			client.setReceiveBufferSize(65536);
			// 设置Socket的发送缓冲区大小
			client.setSendBufferSize(65536);

			client.connect(new InetSocketAddress(ip, port), 3000);
			if (client.isConnected()) {
				// 建立客户端的输入线程
				in = new ClientInputThread(client);
				// 建立客户端的输出线程
				out = new ClientOutputThread(client);
				startInAndOutThread();
				return true;
			}
			return false;
		} catch (IOException e) {
			e.printStackTrace();

			return false;
		}
	}

	public void setDownloadHandler(Handler handler) {
		in.setHandler(handler);
	}

	public void setUploadHandler(Handler handler) {
		out.setHandler(handler);
	}

	public void setIsStart(boolean status) {
		in.setStart(status);
		out.setStart(status);
	}

	public void postMsg(String msg) {
		out.postMsg(msg);

	}

	public void setMsg(String msg) {
		out.setMsg(msg);

	}

	public void close() {
		setIsStart(false);
		// The writer waits on its own monitor when idle, so this notify wakes it to see isStart
		// false and leave run().
		synchronized (out) {
			out.notify();
		}
		in.close();
		out.close();
		try {
			client.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public ClientInputThread getClientInputThread(){
		return in;
	}
	
	public ClientOutputThread getClientOutputThread(){
		return out;
	}

}
