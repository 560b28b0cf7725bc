/*
 * Checks the app's own IM client, Client2, against ImServer, which runs for the whole class and is
 * not reset between tests. connect and login give each test a logged-in client whose replies are
 * queued by a Replies listener and taken out by tag with next. The tests cover a message longer
 * than one read, fetching it as another user, reconnecting, closing, and the reader ending when
 * the server goes away, then how BaseFragmentActivity subclasses receive the shared connection,
 * its broadcasts and the sound calls.
 */
package com.dravovan.braingoing.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;

import com.dravovan.braingoing.main.BaseFragmentActivity;
import com.garvazo.im.bean.LoginResult;
import com.garvazo.im.bean.TextMsg;
import com.garvazo.im.message.Replies;
import com.garvazo.im.utils.Encode;
import com.garvazo.im.utils.XMLUtils;

import java.util.List;
import java.util.Random;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.ImServer;

/** The app's own IM client (zlib replies) and the connection MyApplication gives every screen. */
@RunWith(RobolectricTestRunner.class)
public class AppImConnectionTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ImServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ImServer.stop();
	}

	static Client2 connect(Replies replies) {
		// The listener is attached right after start and before any request is sent, so the first
		// reply has somewhere to go.
		Client2 client = new Client2(Constants2.SERVER_IP, Constants2.SERVER_PORT);
		assertTrue(client.start());
		client.getClientInputThread().setMessageListener(replies);
		return client;
	}

	static String login(Client2 client, Replies replies, String name) throws Exception {
		// Every account here uses the password 123456, sent as its MD5 hash; the session id from
		// the reply is what later requests carry.
		client.setMsg(XMLUtils.createLoginRequestXML(name, Encode.getEncode("MD5", "123456")));
		LoginResult login = XMLUtils.getLoginResult(replies.next("login"));
		assertTrue(login.isSuccess());
		return login.getSessionID();
	}

	/**
	 * Requests go out by setMsg and postMsg and every reply comes back inflated, also one longer
	 * than a single 8 KB read; reconnect and close work (close ends the writer), and a closed stream
	 * ends the reader.
	 */
	@Test
	public void client2SendsReceivesLongRepliesAndReconnects() throws Exception {
		Replies aliceReplies = new Replies();
		Client2 alice = connect(aliceReplies);
		String sid = login(alice, aliceReplies, "alice");
		// 15000 random bytes become exactly 20000 Base64 characters, far over one 8 KB read, so
		// the reply has to be put together across reads; seed 5 keeps the text identical on every
		// run.
		byte[] noise = new byte[15000];
		new Random(5).nextBytes(noise);
		String text = android.util.Base64.encodeToString(noise, android.util.Base64.NO_WRAP);
		// The message goes to user 1004 before that user has connected, so it must be stored and
		// handed back by the later fetch.
		alice.postMsg(XMLUtils.createTextMessageXML(sid, 1004, "dave", text, "imMsg", "42", "text"));
		assertTrue(XMLUtils.getResult(aliceReplies.next("sendMsg")));

		Replies daveReplies = new Replies();
		Client2 dave = connect(daveReplies);
		String daveSid = login(dave, daveReplies, "dave");
		dave.postMsg(XMLUtils.createFetchTextMessageXML(daveSid));
		List<TextMsg> fetched = XMLUtils.getTextMsg(daveReplies.next("fetchMsg")).getChatTextMsg().getList();
		assertEquals(1, fetched.size());
		assertEquals(text, fetched.get(0).getMsg());
		assertEquals(1001, fetched.get(0).getFromID());

		// The session id obtained before reconnect is reused in ifLogin and must still be accepted
		// on the new connection; the listener is set again first.
		assertTrue(dave.reconnect());
		dave.getClientInputThread().setMessageListener(daveReplies);
		dave.setMsg(XMLUtils.createifLoginXML(daveSid));
		assertTrue(XMLUtils.getResult(daveReplies.next("ifLogin")));
		dave.close();
		assertTrue(dave.getSocket().isClosed());
		// join waits up to 5 seconds so the writer has time to exit before isAlive is checked.
		dave.getClientOutputThread().join(5000);
		assertFalse("close ends the writer", dave.getClientOutputThread().isAlive());

		// Stopping the server closes the first client's stream; the server is started again before
		// the assertion so a failure here does not leave later tests without one.
		ImServer.stop();
		alice.getClientInputThread().join(5000);
		ImServer.start();
		assertFalse("the reader stops once the server closes the stream", alice.getClientInputThread().isAlive());
	}

	/** MyApplication hands its Client2 to each screen and rebroadcasts every reply to getMessage. */
	@Test
	public void applicationConnectionReachesScreens() throws Exception {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		// The connection reaches the screen asynchronously, so the main looper is idled in a loop
		// for up to 10 seconds until out() is set.
		long end = System.currentTimeMillis() + 10000;
		while (screen.out() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertNotNull("MyApplication handed no connection to the screen", screen.out());
		// The screen's writer must be the very one owned by its Client2, not a second connection.
		assertSame(screen.client().out, screen.out());

		screen.out().setMsg(XMLUtils.createLoginRequestXML("carol", Encode.getEncode("MD5", "123456")));
		LoginResult login = XMLUtils.getLoginResult(screen.replies.next("login"));
		assertTrue(login.isSuccess());
		// For this account the session id in the login reply is its user id, 1003.
		assertEquals("1003", login.getSessionID());
	}

	/**
	 * Minimal screen that exposes the inherited client and out fields and queues every message
	 * from getMessage into replies; the view hooks are empty because no layout is needed.
	 */
	public static class Screen extends BaseFragmentActivity {
		final Replies replies = new Replies();

		Client2 client() {
			return client;
		}

		ClientOutputThread2 out() {
			return out;
		}

		@Override
		public void getMessage(String message) {
			// Rebroadcast replies land in a Replies queue, so tests can wait on them by tag just
			// as with a direct Client2.
			replies.Message(message);
		}

		@Override
		protected void setView() {
		}

		@Override
		public void getView() {
		}

		@Override
		public void setListener() {
		}
	}

	/**
	 * A screen that was stopped and restarted takes each broadcast once; close sends one; a sound
	 * stopped before it loaded stays silent.
	 */
	@Test
	public void aRestartedScreenListensOnceCloseSendsOneBroadcastAndAStoppedSoundStaysSilent() {
		ActivityController<Screen> back = Robolectric.buildActivity(Screen.class).setup();
		// Going through stop and restart must not register msgReceiver a second time; exactly one
		// registration is counted.
		back.pause().stop().restart().resume();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(w -> w.getBroadcastReceiver() == back.get().msgReceiver).count());

		Screen front = Robolectric.buildActivity(Screen.class).setup().get();
		// close on one screen must send a single ACTION broadcast without MSGKEY, which finishes
		// the other screen; the looper runs one task at a time, at most 20, to deliver it.
		front.close();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 20 && !looper.isIdle(); i++) {
			looper.runOneTask();
		}
		assertTrue(back.get().isFinishing());
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> Constants2.ACTION.equals(i.getAction()) && !i.hasExtra(Constants2.MSGKEY)).count());

		Screen ringing = Robolectric.buildActivity(Screen.class).setup().get();
		// stopSound runs before the pool reports sound 7 loaded, and the load is then reported by
		// hand; with no assertion after it, the step passes only if that late callback does not
		// throw.
		ringing.playSound(7);
		SoundPool pool = ReflectionHelpers.getField(ringing, "pool");
		ringing.stopSound();
		shadowOf(pool).notifyResourceLoaded(7, true);
	}
}
