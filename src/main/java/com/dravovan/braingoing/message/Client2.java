/*
 * Opens a TCP connection to the given host and port, then runs one reading thread and one writing
 * thread over that socket, with callers sending through postMsg or setMsg and stopping with close.
 * start and reconnect each build a new Socket with a 3000 ms connect timeout, wrap it in a fresh
 * ClientInputThread2 and ClientOutputThread2, and launch both through startInAndOutThread. The in
 * and out fields stay null until a connection succeeds, so the handler setters, setIsStart,
 * postMsg, setMsg and close need a successful start or reconnect first.
 */
package com.dravovan.braingoing.message;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class Client2 {
	private String ip;
	private int port;

	private ClientInputThread2 in;
	public ClientOutputThread2 out;
	
	public Socket client;
	
	public Client2(String ip,int port){
		this.ip = ip;
		this.port = port;
	}

	/**
	 * Returns true once connect returns; any IOException, including the 3000 ms connect timeout,
	 * is printed and gives false with no threads started.
	 */
	public synchronized boolean start() {
		try {
			client = new Socket();
			client.setReceiveBufferSize(65536); // 设置接收缓存器大小为64k
			client.setSendBufferSize(4096);
			client.connect(new InetSocketAddress(ip, port), 3000);
			if(client.isConnected()){
				//在这里，判断是否连接成功，成功之后才进行下面步骤
				Log.i("tag","client connect=========================true");

				in = new ClientInputThread2(client);
				out = new ClientOutputThread2(client);

				startInAndOutThread();
			}else{
				start();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public Socket getSocket(){
		return client;
	}
	
	/**
	 * A Thread can be started only once, so this is called only right after a new in and out pair
	 * has been built.
	 */
	public void startInAndOutThread(){	
		// 启动消息输入线程，接收数据
		in.setStart(true);
		out.setStart(true);
		
		in.start();
		// 启动消息输出线程，发送数据
		out.start();
	}
	
	/**
	 * Stops the old threads by clearing their flags, closes the old socket, then builds and
	 * connects a new one; returns false when that connect throws.
	 */
	public boolean reconnect(){
		boolean connected=false;
		try {
			if (in != null) {
				in.setStart(false);
				in=null;

			}
		
			if (out != null) {
				out.setStart(false);
				// The writer may be parked in wait() on its own monitor, and this notify lets it
				// wake, see isStart false and leave run.
				synchronized (out) {
					out.notify();
				}
				out=null;

			}
			
			if(client.isConnected()){
				client.close();
			}
			// 已关闭的 Socket 不能再次连接，需要新建
			client = new Socket();

	        client.setReceiveBufferSize(65536); // 设置接收缓存器大小为64k
	        client.setSendBufferSize(65536); 
	        client.connect(new InetSocketAddress(ip, port),
					3000);
	        if(client.isConnected()){

	      
					in = new ClientInputThread2(client);
					out = new ClientOutputThread2(client);					
					startInAndOutThread();
					connected=true;
					return connected;
	        }
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return connected;
	}

	public void setDownloadHandler(Handler handler) {
		in.setHandler(handler);
	}

	public void setUploadHandler(Handler handler) {
		out.setHandler(handler);
	}

	public void setIsStart(boolean isStart) {
		in.setStart(isStart);
		out.setStart(isStart);
	}

	public void postMsg(String msg) {
		out.postMsg(msg);
	}

	public void setMsg(String msg) {
		out.setMsg(msg);
	}

	/**
	 * The flags are cleared and the writer woken before the streams close, so both loops end;
	 * closing the input stream makes a read blocked on this socket throw, which ends the reader's
	 * run.
	 */
	public void close() {
		setIsStart(false);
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
	
	public ClientInputThread2 getClientInputThread(){
		return in;
	}
	
	public ClientOutputThread2 getClientOutputThread(){
		return out;
	}
}
