/*
 * Wraps an RTMP client that connects, then publishes the stored microphone and camera as a live
 * stream. conn stores the handler, stream name and devices and starts an asynchronous connect.
 * NetConnectionListener reports each status to the handler in a Bundle under "NetConnectionStatus"
 * and, on success, creates the NetStream and calls publisher. Since stream exists only after that
 * success event, publisher and play must not run before it. disconnected is shared between the
 * caller and the listener callbacks.
 */
package com.garvazo.im.cn.rtmp.conn;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.smaxe.uv.client.ICamera;
import com.smaxe.uv.client.IMicrophone;
import com.smaxe.uv.client.INetConnection;
import com.smaxe.uv.client.IVideo;
import com.smaxe.uv.client.License;
import com.smaxe.uv.client.NetConnection;
import com.smaxe.uv.client.NetStream;

import java.util.Map;

public class PublisherConnectionImpl {
	private static final String TAG = PublisherConnectionImpl.class.getSimpleName();
	private NetConnection connection;
	private Handler handler;
	private NetStream stream;
	private String streamId;
	private IMicrophone mic;
	private ICamera camera;
	/**
	 * False after a successful connect; true after any other status code or after
	 * releaseConnection.
	 */
	private Boolean disconnected = false;
	
	public PublisherConnectionImpl() {
		// The license key is set once per instance, before the first NetConnection is built.
		License.setKey("YOUR-RTMP-LICENSE-KEY");
		connection = new NetConnection();
	}
	
	
	public void conn(Handler handler, String server, String streamId, IMicrophone mic, ICamera camera){
		this.handler = handler;
		this.streamId = streamId;	
		this.mic = mic;
		this.camera = camera;
		// The client, the listener and the connect call are only set up while not connected, on a
		// new connection each time, so neither a live one nor a retry gets a second listener.
		if (!connection.connected()){
			connection = new NetConnection();
			// Asks for a 131072-byte (128 KiB) receive buffer on each fresh connection.
			connection.configuration().put("rcvBufSize", 131072);
			connection.client(new NetClient());
			connection.addEventListener(new NetConnectionListener());
			// No connect arguments are sent; the outcome arrives later through onNetStatus, not as
			// a return value.
			connection.connect(server, new Object[0]);
		}

	}
	
	/**
	 * A null mic or camera is just left out, so audio-only or video-only publishing works. The
	 * stream field must already be set.
	 */
	public void publisher(String streamId, IMicrophone mic, ICamera camera) {
		if (mic!=null) {
			stream.attachAudio(mic);
		}

		if (camera!= null) {
			stream.attachCamera(camera,-1);
		}
		
		stream.publish(streamId, "live");
	}
	
	/**
	 * Plays on the same stream field as publishing, so it also needs a prior successful connect.
	 */
	public void play(IVideo video,String streamId){
		stream.play(video, new Object[]{streamId});
	}
	
	/**
	 * Closes the stream, if any, before the connection. It neither clears stream nor changes
	 * disconnected.
	 */
	public void stop(){
		if (stream != null) {
			stream.close();
		}
		connection.close();
	}
	
	/**
	 * Marks the instance disconnected before closing, so a caller polling getDisconnected sees
	 * true at once. The stream is not closed here.
	 */
	public void releaseConnection(){
		disconnected = true;
		connection.close();
		
	}
	
	public Boolean getDisconnected() {
		return disconnected;
	}
	
	public NetConnection getConnection() {
		return connection;
	}
	
	public class NetConnectionListener extends INetConnection.ListenerAdapter {
		
		@Override
		public void onNetStatus(INetConnection source, Map<String, Object> info) {
			// code can be null; in that case no message reaches the handler, but disconnected
			// still becomes true.
			final Object code = info.get("code");
			
			Message handleMsg = new Message();
			Bundle bundle = new Bundle();
			handleMsg.setData(bundle);
	
			Log.i(TAG,"NetConnection#onNetStatus: " + info);
			if ("NetConnection.Connect.Success".equals(code))
			{
				disconnected = false;
				bundle.putString("NetConnectionStatus", "NetConnection.Connect.Success");
				// handleMessage is called directly, not posted, so the handler runs on the
				// listener's thread.
				handler.handleMessage(handleMsg);
				
				
				// A new NetStream is made on every successful connect, replacing any earlier one.
				stream = new NetStream(connection);
				Log.i(TAG,"start Stream");
				
				publisher(streamId, mic, camera);
				
			} else {
				if (code != null){
					bundle.putString("NetConnectionStatus", code.toString());
					handler.handleMessage(handleMsg);
				}
				disconnected = true;
			}
			
		}
		
		@Override
		public void onAsyncError(final INetConnection source, final String message, final Exception exception)
		{
			
			Message handleMsg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("NetConnectionStatus", "NetConnection#onAsyncError:");
			handleMsg.setData(bundle);
			handler.handleMessage(handleMsg);
			Log.i(TAG,"NetConnection#onAsyncError: " + message + " " + exception);
	    }
	    
	    /**
	     * Sends the same status string as onAsyncError, so the handler cannot tell the two errors
	     * apart. disconnected is left unchanged here.
	     */
	    @Override
	    public void onIOError (final INetConnection source, final String message) 
	    {
			
			Message handleMsg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("NetConnectionStatus", "NetConnection#onAsyncError:");
			handleMsg.setData(bundle);
			handler.handleMessage(handleMsg);
			Log.i(TAG,"NetConnection#onIOError: " + message);
	    }
	    
	}
	
	/**
	 * Empty object passed to the connection as its client, so no server-called methods are
	 * exposed.
	 */
	public class NetClient {}
}
