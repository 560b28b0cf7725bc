/*
 * Signs clients in to ImServer over real sockets and checks, from the replies the other side
 * receives, that each CMessage subclass, group message, upload and download goes through in the
 * expected XML. signIn starts every test: it opens a Client, attaches a Replies listener, logs in
 * with an MD5 password and records the client so it is closed after the test. message() fills in
 * the shared sender fields, so each test varies only the type, receiver and content. Sends and
 * downloads run on other threads, so await() polls a condition while idling the main looper.
 * storedFileName() finds a chat database row by timestamp.
 */
package com.garvazo.im.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.widget.ImageView;

import com.garvazo.im.bean.ChatTextMsgListResult;
import com.garvazo.im.bean.TextMsg;
import com.garvazo.im.bean.User;
import com.garvazo.im.db.ChartmessageDao;
import com.garvazo.im.media.AudioRecorder;
import com.garvazo.im.message.Client;
import com.garvazo.im.message.ClientOutputThread;
import com.garvazo.im.message.Replies;
import com.garvazo.im.utils.Constants;
import com.garvazo.im.utils.Encode;
import com.garvazo.im.utils.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.ImServer;

/**
 * Chat messages, uploads and downloads through the IM library, against the IM server stand-in.
 * Graphics are native, so that images are really encoded and decoded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImChatTest {

	/**
	 * One server serves the whole class; imageSendReleasesItsConnection stops and restarts it, so
	 * it must be running again before later tests and stopServer.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		ImServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ImServer.stop();
	}

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Every client signIn opens is kept here and closed after each test, so its socket threads do
	 * not linger into the next test.
	 */
	private final List<Client> clients = new ArrayList<Client>();

	@After
	public void closeClients() {
		for (Client client : clients) {
			client.close();
		}
	}

	private Client signIn(String name, Replies replies) throws Exception {
		// Connects to the main IM address; start() must succeed, or the test fails before any
		// message is sent.
		Client client = new Client(Constants.SERVER_IP, Constants.SERVER_PORT);
		assertTrue(client.start());
		// The listener is attached before the login request goes out, so the login reply cannot be
		// missed.
		client.getClientInputThread().setMessageListener(replies);
		clients.add(client);
		// Every test user signs in with the same password, sent as its MD5 encoding.
		client.setMsg(XMLUtils.createLoginRequestXML(name, Encode.getEncode("MD5", "123456")));
		// Waits for the login reply and fails the test unless it reports success.
		assertTrue(XMLUtils.getLoginResult(replies.next("login")).isSuccess());
		return client;
	}

	/**
	 * Always sends as 1001 with session 1001; the receiver doubles as the relative id, and the
	 * timestamp comes from it, e.g. to 1002 gives "ts-1002", so messages to the same receiver
	 * share a stamp.
	 */
	private static <T extends CMessage> T message(T msg, Client client, int type, int to, String content) {
		msg.setClient(client);
		msg.setSessionID("1001");
		msg.setSenderId(1001);
		msg.setType(type);
		msg.setReceiverId(to);
		msg.setRelativeId(to);
		msg.setContent(content);
		msg.setTimeStamp("ts-" + to);
		return msg;
	}

	private static TextMsg first(ChatTextMsgListResult result) {
		// First message in the parsed reply; an empty list makes get(0) throw.
		return result.getChatTextMsg().getList().get(0);
	}

	/**
	 * Writes a real 3×2 ARGB PNG into the cache directory; native graphics mode makes compress
	 * produce genuine PNG bytes.
	 */
	private File png(String name) throws Exception {
		File file = new File(context.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Runs the main looper until done() holds, for at most 10 s. */
	private static void await(String what, Callable<Boolean> done) throws Exception {
		// The deadline is fixed before the first check, so a condition that never holds fails with
		// its description after 10 s instead of hanging.
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue(what, System.currentTimeMillis() < end);
			// Idling runs work that background threads posted to the main looper, which callbacks
			// and database updates may depend on; the sleep gives those threads time to progress.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Live client writer threads. */
	private static int writers() {
		int n = 0;
		// Counts live ClientOutputThread instances among all threads, used as the number of open
		// client connections.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof ClientOutputThread) {
				n++;
			}
		}
		return n;
	}

	private String storedFileName(int relativeId, String timeStamp) {
		// Scans the one-to-one rows for this relative id and matches on timestamp; null when no
		// row matches yet, so await keeps polling.
		for (CMessage row : new ChartmessageDao(context).query(relativeId, CMessage.TYPE.USER)) {
			if (timeStamp.equals(row.getTimeStamp())) {
				return row.getFilename();
			}
		}
		return null;
	}

	/**
	 * Records the callbacks the file helpers make; downloaded is a Boolean so that null means no
	 * report has arrived yet.
	 */
	static class Listen implements FileListen {
		CMessage voice;
		String saved;
		Boolean downloaded;

		public void suvered(CMessage ctmsg) {
		}

		public void sendTextfailure(CMessage ctmsg) {
		}

		public void saveFileCMessage(String filePath) {
			saved = filePath;
		}

		public void downloadFileFailureCMessage(boolean isSuccessDown) {
			downloaded = isSuccessDown;
		}

		public void sendVoiceMessage(CMessage ctmsg) {
			voice = ctmsg;
		}
	}

	/** Every kind of one-to-one message reaches the receiver's session; calls arrive as InCall. */
	@Test
	public void oneToOneMessagesReachTheReceiver() throws Exception {
		Replies aliceReplies = new Replies();
		Replies bobReplies = new Replies();
		// message() sends as 1001, alice's session, and bob receives as 1002.
		Client alice = signIn("alice", aliceReplies);
		signIn("bob", bobReplies);

		CMessage[] texts = {new CTextMessage(), new CAddressMessage(), new CTallAUDIOMessage(), new CTallVIDEOMessage()};
		// The four text-like kinds all reach bob as recvMsg, with the content and sender
		// unchanged.
		for (int i = 0; i < texts.length; i++) {
			message(texts[i], alice, CMessage.TYPE.USER, 1002, "hello " + i).send(context);
			TextMsg got = first(XMLUtils.getTextMsg(bobReplies.next("recvMsg")));
			assertEquals("hello " + i, got.getMsg());
			assertEquals(1001, got.getFromID());
		}
		// Voice and video messages arrive as InCall with their content in the URL field; only the
		// video one carries the video flag set to 1.
		message(new CAudioMessage(), alice, CMessage.TYPE.USER, 1002, "http://voice").send(context);
		assertEquals("http://voice", first(XMLUtils.getTextMsg(bobReplies.next("InCall"))).getUrl());
		message(new CVideoMessage(), alice, CMessage.TYPE.USER, 1002, "http://video").send(context);
		String call = bobReplies.next("InCall");
		assertEquals("http://video", first(XMLUtils.getTextMsg(call)).getUrl());
		assertTrue(call.contains("<video>1</video>"));

		File png = png("photo.png");
		message(new CImageMessage(), alice, CMessage.TYPE.USER, 1002, png.getPath()).send(context);
		// The image goes as Base64 of the file's bytes; bytes 1 to 3 of any PNG file spell "PNG",
		// so this proves the real file was sent.
		byte[] image = Base64.decode(first(XMLUtils.getTextMsg(bobReplies.next("recvMsg"))).getMsg(), Base64.DEFAULT);
		assertEquals("PNG", new String(image, 1, 3, "US-ASCII"));

		// The file's size on disk goes with the file message before it is sent.
		CFileMessage file = message(new CFileMessage(), alice, CMessage.TYPE.USER, 1002, png.getPath());
		file.setFileSize(png.length());
		file.send(context);
		ClassUploadReqRsp accepted = new ClassUploadReqRsp();
		// The server first answers the sender with imuploadreq; the data is posted only after that
		// answer reports success.
		accepted.parseXML(aliceReplies.next("imuploadreq"));
		assertEquals(RSP.RESULT_SUCCESS, accepted.getResult());
		// One chunk from offset 0 to the full length carries the whole file; the imuploaddata
		// answer holds its URL, and the receiver is told the same URL through imuploadover.
		alice.postMsg(file.createDataXML(0, (int) png.length()));
		String url = FileMessageMessage.getLoginResult(aliceReplies.next("imuploaddata"));
		assertTrue(url.startsWith("http://"));
		assertTrue(bobReplies.next("imuploadover").contains("<url>" + url + "</url>"));
	}

	/**
	 * An image send closes its own connection once the server answers; a missing image, or a
	 * server that cannot be reached, sends nothing and throws nothing.
	 */
	@Test
	public void imageSendReleasesItsConnection() throws Exception {
		Replies bobReplies = new Replies();
		Client alice = signIn("alice", new Replies());
		signIn("bob", bobReplies);
		// Baseline taken after both sign-ins, so the count below compares only the image send's
		// own connection.
		final int writers = writers();
		CImageMessage image = message(new CImageMessage(), alice, CMessage.TYPE.USER, 1002, png("once.png").getPath());
		// run() is called directly, on the test thread, so the send is finished when it returns.
		image.new ImageThread(context, image).run();
		bobReplies.next("recvMsg");
		// The image connection's writer has ended once the count drops back to the baseline.
		await("image connection released", () -> writers() == writers);

		CImageMessage missing = message(new CImageMessage(), alice, CMessage.TYPE.USER, 1002, new File(context.getCacheDir(), "none.png").getPath());
		// A missing file must open no connection, so the count is unchanged at once.
		missing.new ImageThread(context, missing).run();
		assertEquals(writers, writers());
		// With the server stopped, the send must return without throwing; the finally restarts the
		// server even if it does throw.
		ImServer.stop();
		try {
			image.new ImageThread(context, image).run();
		} finally {
			ImServer.start();
		}
	}

	/** Group messages reach the other members; offline and group history come back by fetch. */
	@Test
	public void groupMessagesAndOfflineHistory() throws Exception {
		Replies aliceReplies = new Replies();
		Replies bobReplies = new Replies();
		Client alice = signIn("alice", aliceReplies);
		signIn("bob", bobReplies);

		// A group message to 2001 reaches bob as groupMsg, with the group as its target.
		message(new CTextMessage(), alice, CMessage.TYPE.GROUP, 2001, "hi all").send(context);
		TextMsg got = first(XMLUtils.getGroupTextMsg(bobReplies.next("groupMsg")));
		assertEquals("hi all", got.getMsg());
		assertEquals(2001, got.getTo());
		message(new CAudioMessage(), alice, CMessage.TYPE.GROUP, 2001, "http://voice").send(context);
		assertEquals("http://voice", first(XMLUtils.getGroupTextMsg(bobReplies.next("groupMsg"))).getMsg());
		message(new CImageMessage(), alice, CMessage.TYPE.GROUP, 2001, png("group.png").getPath()).send(context);
		// An image in a group message is reported with a picture count of 1.
		assertTrue(bobReplies.next("groupMsg").contains("<bmpcount>1</bmpcount>"));
		// Carol (1003) has not signed in yet, so alice only gets the sendMsg acknowledgement.
		message(new CTextMessage(), alice, CMessage.TYPE.USER, 1003, "see you").send(context);
		assertTrue(XMLUtils.getResult(aliceReplies.next("sendMsg")));

		Replies carolReplies = new Replies();
		Client carol = signIn("carol", carolReplies);
		// On signing in, carol fetches the one message sent to her while she was away.
		carol.postMsg(XMLUtils.createFetchTextMessageXML("1003"));
		List<TextMsg> offline = XMLUtils.getTextMsg(carolReplies.next("fetchMsg")).getChatTextMsg().getList();
		assertEquals(1, offline.size());
		assertEquals("see you", offline.get(0).getMsg());
		carol.postMsg(XMLUtils.createGroupFetchTextMessageXML("1003"));
		// Three group messages were sent above (text, voice, image), so the group leave-word list
		// holds three.
		assertEquals(3, XMLUtils.getGroupTextMsg(carolReplies.next("groupLeaveWord")).getChatTextMsg().getList().size());
		carol.postMsg(XMLUtils.createFetchGroupTextMessageXML("1003", "2001"));
		List<TextMsg> history = XMLUtils.getGroupTextMsg(carolReplies.next("fetchGroupMsg")).getChatTextMsg().getList();
		assertEquals("hi all", history.get(0).getMsg());
		assertEquals(1001, history.get(0).getFromID());
	}

	/** A picture and a voice message go through the upload connection; the stored rows get their URLs. */
	@Test
	public void pictureAndVoiceGoThroughTheUploadConnection() throws Exception {
		Replies bobReplies = new Replies();
		Client alice = signIn("alice", new Replies());
		signIn("bob", bobReplies);
		User bob = new User();
		bob.setId(1002);
		bob.setName("bob");
		// The helper sends as 1001 on alice's client to bob; the upload paths below use the
		// separate upload address.
		ChatHelp help = new ChatHelp(context, alice, bob, null, "1001", "alice");
		Listen listen = new Listen();

		File png = png("pick.png");
		HashMap<String, Object> pick = new HashMap<String, Object>();
		pick.put("path", png.getPath());
		// Builds the send info from the map's "path" entry; its first "&&" part is JSON whose
		// timeunit is the timestamp of the stored row.
		String info = ChatSendHelpFile.ChatSendJaon(new ArrayList<HashMap<String, Object>>(List.of(pick)).listIterator(), help, "path");
		new ChatSendHelpFile(context, help, Constants.SERVER_IPs, Constants.SERVER_PORTs, listen).sendimg(info);
		final String picture = first(XMLUtils.getTextMsg(bobReplies.next("recvMsg"))).getMsg();
		// The receiver gets the uploaded URL wrapped between FILE_HEAD and FILE_TAIL and tagged as
		// a picture.
		assertTrue(picture, picture.startsWith(ChatHelp.FILE_HEAD + "http://") && picture.endsWith("|type:picture" + ChatHelp.FILE_TAIL));
		final String pictureStamp = new JSONObject(info.split("&&")[0]).getString("timeunit");
		// The upload finishes on another thread, so the stored row's file name is polled until it
		// holds the same wrapped string.
		await("picture row updated", () -> picture.equals(storedFileName(1002, pictureStamp)));

		File amr = new File(context.getCacheDir(), "voice.amr");
		// A small file starting with the AMR header stands in for a recording.
		Files.write(amr.toPath(), "#!AMR\n voice".getBytes("US-ASCII"));
		// The length passed here, 7, comes back both in the "|length:7" tag and in the CMessage
		// handed to sendVoiceMessage.
		new ChatSendHelpFile(context, help, Constants.SERVER_IPs, Constants.SERVER_PORTs, new AudioRecorder(amr.getPath()), 7, listen).sendvoice();
		final String voice = first(XMLUtils.getTextMsg(bobReplies.next("recvMsg"))).getMsg();
		assertTrue(voice, voice.endsWith("|type:voice|length:7" + ChatHelp.FILE_TAIL));
		assertEquals(7, listen.voice.getAudioLength());
		await("voice row updated", () -> voice.equals(storedFileName(1002, listen.voice.getTimeStamp())));

		HashMap<String, Object> shot = new HashMap<String, Object>();
		shot.put("path", png.getPath());
		// The camera picture is first stored under the timestamp "capture-1"; sendCAPTURE then
		// gets the path and that timestamp joined by a comma.
		help.sendimage(shot, "path", "capture-1");
		ChatSendHelpFile camera = new ChatSendHelpFile(context, help, Constants.SERVER_IPs, Constants.SERVER_PORTs, listen);
		camera.sendCAPTURE(png.getPath() + ",capture-1");
		final String captured = first(XMLUtils.getTextMsg(bobReplies.next("recvMsg"))).getMsg();
		await("camera row updated", () -> captured.equals(storedFileName(1002, "capture-1")));
		// After a 500 ms join the camera's input thread must still be alive: its upload connection
		// stays open after the send.
		camera.clients.getClientInputThread().join(500);
		assertTrue(camera.clients.getClientInputThread().isAlive());

		// With the upload server unreachable the camera picture is still handed over, and dropped.
		final ChatHelp offline = new ChatHelp(context, alice, bob, null, "1001", "alice");
		// Port 1 cannot be reached, yet the helper must still end up with a file connection set on
		// the ChatHelp.
		new ChatSendHelpFile(context, offline, Constants.SERVER_IPs, 1, listen).sendCAPTURE(png.getPath() + ",capture-2");
		await("offline camera connection handed over", () -> offline.clientfile != null);
	}

	/**
	 * A received file notice is downloaded from the URL the server gave and its row updated; a
	 * URL that serves nothing is reported. FileMessageMessage notices reach the other side.
	 */
	@Test
	public void receivedFileIsDownloadedAndNoticesGoBothWays() throws Exception {
		Replies aliceReplies = new Replies();
		Replies bobReplies = new Replies();
		Client alice = signIn("alice", aliceReplies);
		Client bob = signIn("bob", bobReplies);
		File png = png("sent.png");

		// bob receives the offer with the file name and sender, and alice's own sendFile reply
		// carries status "1".
		FileMessageMessage.send(alice, context, "1002", "sent.png", "picture", png.length(), 1001, "imMsg");
		String offer = bobReplies.next("sendFile");
		assertTrue(offer.contains("<fileName>sent.png</fileName>") && offer.contains("<fromID>1001</fromID>"));
		assertEquals("1", FileMessageMessage.getLoginstatus(aliceReplies.next("sendFile")));
		// jie and inform tell alice that bob will receive the file and is ready, through the
		// receive and ready actions.
		FileMessageMessage.jie(bob, context, "1001", "sent.png", "picture", 1002);
		assertTrue(aliceReplies.next("receiveFile").contains("<action>receive</action>"));
		FileMessageMessage.inform(bob, context, "1001", "sent.png", "picture", 1002, (int) png.length());
		assertTrue(aliceReplies.next("receiveFile").contains("<action>ready</action>"));
		// With a null client these calls must simply return.
		FileMessageMessage.send(null, context, "1002", "sent.png", "picture", png.length(), 1001, "imMsg");
		FileMessageMessage.jie(null, context, "1001", "sent.png", "picture", 1002);
		FileMessageMessage.inform(null, context, "1001", "sent.png", "picture", 1002, (int) png.length());

		CFileMessage data = new CFileMessage();
		data.setContent(png.getPath());
		data.setFileSize(png.length());
		// Uploading the data directly yields a URL the download below can use.
		alice.postMsg(data.createDataXML(0, (int) png.length()));
		String url = FileMessageMessage.getLoginResult(aliceReplies.next("imuploaddata"));

		User from = new User();
		from.setId(1001);
		from.setName("alice");
		Listen listen = new Listen();
		ChatHelpFile receive = new ChatHelpFile(context, from, null, "1002", "bob", listen);
		// Stores a received picture row for 1001; chathelpfile then downloads the row's content
		// and updates the row given by its id.
		receive.pictuer(ChatHelp.FILE_HEAD + url + "|type:picture" + ChatHelp.FILE_TAIL);
		CMessage row = new ChartmessageDao(context).query(1001, CMessage.TYPE.USER).get(0);
		receive.chathelpfile(row.getContent(), row.getId() + "");
		// When the download is saved, the row's content is the local path, and that file holds
		// exactly the sent bytes.
		await("download saved", () -> listen.saved != null);
		String local = new ChartmessageDao(context).query(1001, CMessage.TYPE.USER).get(0).getContent();
		assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(new File(local).toPath()));

		listen.saved = null;
		// Changing the path under /files/ gives a URL that serves nothing, which must be reported
		// as a failed download.
		receive.chathelpfile(ChatHelp.FILE_HEAD + url.replace("/files/", "/files/9") + "|type:data" + ChatHelp.FILE_TAIL, row.getId() + "");
		await("failure reported", () -> listen.downloaded != null);
		assertEquals(Boolean.FALSE, listen.downloaded);
		listen.downloaded = null;
		// The group variant must report the same failure; the sleep and idle give late callbacks a
		// chance, and nothing may be saved nor the row changed.
		receive.chathelpfilefromgroup(ChatHelp.FILE_HEAD + url.replace("/files/", "/files/9") + "|type:picture" + ChatHelp.FILE_TAIL, row.getId() + "");
		await("group failure reported", () -> listen.downloaded != null);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(listen.saved);
		assertEquals(local, new ChartmessageDao(context).query(1001, CMessage.TYPE.USER).get(0).getContent());
	}

	/** A group record keeps serializing once its icon views are set. */
	@Test
	public void groupRecordSerializesWithItsIcons() throws Exception {
		TroopData troop = new TroopData(2001, "maths");
		// ObjectOutputStream throws NotSerializableException for an ImageView, so writing succeeds
		// only if the icon stays out of the serialized state.
		troop.setTroopIcon(new ImageView(context));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(troop);
		Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("maths", ((TroopData) copy).getTroopName());
	}
}
