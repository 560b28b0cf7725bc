/*
 * Sends pictures and recorded voice to a file server over a Client connection in steps: a request
 * message, then the file bytes once the server answers "1", then a text message holding the
 * returned http URL. A worker thread connects and posts what 5 (voice) or 6 (picture) to
 * myHandler, which starts the send. Each server reply arrives in Message, where sendState says
 * which step the reply answers and is then moved on: 5 to 11 for voice, and 6 to 10 for a picture.
 */
package com.garvazo.im.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garvazo.im.db.ChartmessageDao;
import com.garvazo.im.media.AudioRecorder;
import com.garvazo.im.message.Client;
import com.garvazo.im.message.MessageListener;
import com.garvazo.im.unit.FileSizeUtil;
import com.garvazo.im.utils.TimeUnit;

import java.text.ParseException;
import java.util.HashMap;
import java.util.ListIterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSendHelpFile implements  MessageListener
{
	Context context ;
	ChatHelp chathelp ;
	String SERVER_IP       ;
	int SERVER_PORTs                        ;
	/**
	 * One JSON string per queued picture, taken from splitting ChatSendJaon's "&&"-joined text;
	 * imagefilelent is the index of the next one to send.
	 */
	String[] imagefile                       ;
	int imagefilelent=0 ;
	FileListen fileListener ;
	String imagePath ;
	String timeunit ;
	int fileslistlen=0 ;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * the object must be created on a thread with a Looper, and the what 5 and what 6 work runs on
	 * that thread.
	 */
	private Handler myHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 5:
					voiceReady = 1 ;
					if (connected)
					{
						sendaduio() ;
					}
					break;
				case 6:
					chathelp.SendUserMsg(imagePath, "picture", "send");
					break;
			}
		}
	} ;
	int imageState=0 ;
	/**
	 * Says which step the next reply answers: 5 is the voice request, 6 the picture request, 10
	 * the picture upload and 11 the voice upload; 8 moves to 12 when the reply is "1".
	 */
	int sendState   ;
	AudioRecorder mAudioRecorder ;
	int audioLength   ;
	int voiceReady=0 ;
	Boolean connected=false ;
	String audio ;
	Client clients ;
	public ChatSendHelpFile(Context context, ChatHelp chathelp, String
			SERVER_IP, int SERVER_PORTs,FileListen fileListener )
	{
		this.context = context;
		this.chathelp = chathelp;
		this.SERVER_IP = SERVER_IP;
		this.SERVER_PORTs = SERVER_PORTs;
		this.fileListener =fileListener ;
	}
	/**
	 * Only this constructor sets mAudioRecorder and audioLength, which sendaduio and step 11 read.
	 */
	public ChatSendHelpFile( Context context ,ChatHelp chathelp , String
			SERVER_IP,int SERVER_PORTs , AudioRecorder mAudioRecorder , int audioLength,FileListen
			fileListener )
	{
		this.context=context ;
		this.chathelp=chathelp ;
		this.SERVER_IP=SERVER_IP ;
		this.SERVER_PORTs=SERVER_PORTs ;
		this.mAudioRecorder =mAudioRecorder ;
		this.audioLength=audioLength ;
		this.fileListener =fileListener ;
	}
	/**
	 * Example: two maps give
	 * {"filedate":"p1","timeunit":"t1"}&&{"filedate":"p2","timeunit":"t2"}&&, with each path
	 * coming from chathelp.sendimage. Each map is removed, so the list ends empty, and a failed
	 * dateToStamp leaves that picture's timeunit as "".
	 */
	public static String ChatSendJaon (ListIterator<HashMap<String, Object>> iterator, ChatHelp
			chathelp, String KEY_IMAGE_DATA)
	{
		String filedate = "";
		while (iterator.hasNext())
		{
			HashMap<String, Object> hashmap = iterator.next();
			String timeunit = "";

			try
			{
				timeunit = TimeUnit.dateToStamp();
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			String path = chathelp.sendimage(hashmap, KEY_IMAGE_DATA, timeunit);
			filedate = filedate + getimageJSON(path, timeunit) + "&&";
			iterator.remove();
		}
		Log.e("imagePath", "" + filedate);
		return filedate;
	}

	//--------------发送图片-------------
	public void sendimg(final String imageInfo)
	{
		// The text "null" means there is nothing to send; a null reference throws here.
		if( !imageInfo.equals("null") )
		{
			imageState = 10;
			Log.e("s",imageInfo) ;
			new Thread()
			{
				public void run()
				{
					clients = new Client(SERVER_IP , SERVER_PORTs);
					connected = clients.start();
					if (clients.getClientInputThread() != null)
					{
						clients.getClientInputThread().setMessageListener(ChatSendHelpFile.this);
					}
					chathelp.setClientfile(clients);
					imagefile = null;
					imagefilelent=0 ;
					// split drops trailing empty strings, so the two-picture example above gives
					// two entries, not three.
					imagefile = imageInfo.split("&&");
					try
					{
						JSONObject json = new JSONObject( imagefile[0] );
						imagePath = json.getString("filedate");
						timeunit = json.getString("timeunit");
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					sendState = 6;
					imagefilelent++;
					Message message = new Message();
					message.what = 6;
					myHandler.sendMessage(message);
				}
			}.start();
		}
	}

	//发送语音
	public void sendvoice()
	{
		new Thread()
		{
			public void run()
			{
				// Set before connecting so that the first reply is handled as the voice request
				// step.
				sendState = 5 ;
				clients = new Client(SERVER_IP, SERVER_PORTs);
				connected = clients.start();
				Message message = new Message();
				message.what = 5;
				myHandler.sendMessage(message);
			}
		}.start();
	}
	//发送拍照获取的图片
	public void sendCAPTURE( String captureInfo)
	{
		// Expects "path,timeunit"; input without a comma throws ArrayIndexOutOfBoundsException
		// when the second element is read.
		final String[] imagefilelist = captureInfo.split(",");
		imagePath =   imagefilelist[0];
		timeunit = imagefilelist[1];
		sendState = 6;

		new Thread()
		{
			public void run()
			{
				clients = new Client(SERVER_IP, SERVER_PORTs);
				connected = clients.start();
				if (clients.getClientInputThread() != null)
				{
					clients.getClientInputThread().setMessageListener(ChatSendHelpFile.this);
				}
				chathelp.setClientfile(clients);
				Message message = new Message();
				message.what = 6;
				myHandler.sendMessage(message);
			}
		}.start();
	}


	//开始发送Audio文件
	public void sendaduio()
	{
		// Runs on the handler's thread after what 5, and only once the connection has succeeded.
		if (clients.getClientInputThread() != null)
		{
			clients.getClientInputThread().setMessageListener(this);
		}
		chathelp.setClientfile(clients);
		try
		{
			timeunit = TimeUnit.dateToStamp();
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		audio = mAudioRecorder.getFilePath(); // 当前的文件
		// This timeunit is the one step 11 later passes to the DAO along with the URL content. The
		// returned CMessage goes to the listener first and is then saved.
		CMessage msg = chathelp.sendaduio( mAudioRecorder,audioLength,"", timeunit);
		fileListener.sendVoiceMessage(msg);
		msg.save(context);
	}

	public static String getimageJSON(String filedate, String timeunit)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("filedate", filedate);
			json.put("timeunit", timeunit);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return json.toString();
	}

	public void filesendtext(String contentString, String type , String timeunit)
	{
		chathelp.SendTextMsg(contentString , "",timeunit,type) ;
	}

	public void Message(final String msg) //文件上传的结果，成功会返回http
	{
		// A reply other than "1" to step 5 or 6 still advances sendState, but no file bytes are
		// sent.
		String result = FileMessageMessage.getLoginResult(msg);
		switch (sendState)
		{
			case 5:
				sendState = 11;
				if (FileMessageMessage.getLoginResult(msg).equals("1"))
				{
					Log.e("audio发文件", audio);
					FileSizeUtil.imagedate(audio, clients);
				}
				break;
			case 6:
				sendState = 10;
				if (FileMessageMessage.getLoginResult(msg).equals("1"))
				{
					FileSizeUtil.imagedate(imagePath, clients);
				}
				break;
			case 8:
				if (FileMessageMessage.getLoginResult(msg).equals("1"))
				{
					sendState = 12;
					FileSizeUtil.imagedate(imagePath, clients);
				}
				break;
			case 10:
				// A reply longer than five characters that starts with "http" is taken as the
				// uploaded file's URL. It becomes picture content, is sent as text, and is passed
				// to the DAO with this picture's timeunit.
				if ( result.length() > 5)
				{
					if( FileMessageMessage.getLoginResult(msg).substring(0,4).equals("http") )
					{
						String imgfile = chathelp.contentStringpng(result);
						filesendtext(imgfile, "picture" , timeunit);
						ChartmessageDao dao = new ChartmessageDao(context) ;
						dao.updatFILE_NAMEfromtimeunit(timeunit, imgfile) ;
					}

				}
				// Runs whether or not a URL came back, so the next queued picture is still sent.
				// State goes back to 6 and what 6 is posted again. A camera picture has no list.
				if (imagefile != null && imagefilelent < imagefile.length)
				{
					sendState = 6;
					imagePath = imagefile[imagefilelent];
					try
					{
						JSONObject json = new JSONObject(imagefile[imagefilelent]);
						imagePath = json.getString("filedate");
						timeunit = json.getString("timeunit");
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					imagefilelent++;
					Message message = new Message();
					message.what = 6;
					myHandler.sendMessage(message);
				}
				break;
			case 11:
				// Same as step 10 but for voice: audioLength is added to the content, and there is
				// no next item to start.
				if ( result.length() > 5)
				{
					if( FileMessageMessage.getLoginResult(msg).substring(0,4).equals("http") )
					{
						String contentString = chathelp.contentStringVoice(result, audioLength) ;
						filesendtext(contentString, "voice" , timeunit);
						ChartmessageDao dao = new ChartmessageDao(context) ;
						dao.updatFILE_NAMEfromtimeunit(timeunit,contentString) ;
					}
					break;
				}
		}
	}
	
}
