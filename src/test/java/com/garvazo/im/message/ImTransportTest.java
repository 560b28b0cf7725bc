/*
 * Drives the socket layer directly: Client with its reader and writer threads, gzip-framed XML
 * replies, the named-socket pool in SocketKeep and CommonSocket, and WebHelp's requests. Replies
 * reach each test through the Replies listener attached in connect(), and next(cmd) takes the
 * reply naming that command. One test uses a bare ServerSocket instead of ImServer so that it
 * controls exactly how the bytes arrive. The pool test changes SocketKeep's static lists and maps,
 * and clears its entity list afterwards.
 */
package com.garvazo.im.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garvazo.im.bean.Friend;
import com.garvazo.im.bean.LoginResult;
import com.garvazo.im.bean.RegisterBean;
import com.garvazo.im.socket.CheckThread;
import com.garvazo.im.socket.CommonSocket;
import com.garvazo.im.socket.MyExecutorService;
import com.garvazo.im.socket.SocketCui;
import com.garvazo.im.socket.SocketEntity;
import com.garvazo.im.socket.SocketKeep;
import com.garvazo.im.ui.activity.lianxiren.WebHelp;
import com.garvazo.im.utils.Constants;
import com.garvazo.im.utils.Encode;
import com.garvazo.im.utils.XMLUtils;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ImServer;

/** The IM library's socket client, its keep-alive pool and WebHelp, against the IM server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImTransportTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ImServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ImServer.stop();
	}

	/**
	 * start() must succeed before the input thread exists to take the listener.
	 */
	static Client connect(String host, int port, Replies replies) {
		Client client = new Client(host, port);
		assertTrue(client.start());
		client.getClientInputThread().setMessageListener(replies);
		return client;
	}

	/** Each gzip reply comes back whole, the socket stays open for the next one, and close ends both threads. */
	@Test
	public void clientSendsReceivesReconnectsAndCloses() throws Exception {
		Replies replies = new Replies();
		Client client = connect(Constants.SERVER_IP, Constants.SERVER_PORT, replies);

		client.setMsg(XMLUtils.createLoginRequestXML("alice", Encode.getEncode("MD5", "123456")));
		// The login reply carries the session id and nickname; asking ifLogin with that session
		// must report true.
		LoginResult login = XMLUtils.getLoginResult(replies.next("login"));
		assertTrue(login.isSuccess());
		assertEquals("1001", login.getSessionID());
		assertEquals("Alice", login.getNikeName());
		client.postMsg(XMLUtils.createifLoginXML(login.getSessionID()));
		assertTrue(XMLUtils.getResult(replies.next("ifLogin")));

		// reconnect must close the previous socket; the listener is then attached again to the
		// input thread the client now holds.
		Socket old = client.getSocket();
		assertTrue(client.reconnect());
		assertTrue(old.isClosed());
		client.getClientInputThread().setMessageListener(replies);
		client.postMsg(XMLUtils.createHeartBeatRequestXMLs(login.getSessionID()));
		assertTrue(XMLUtils.getResult(replies.next("heartBeat")));

		// close must close the socket and end both the reader and the writer thread within 5 s
		// each.
		client.close();
		assertTrue(client.getSocket().isClosed());
		client.getClientInputThread().join(5000);
		assertFalse(client.getClientInputThread().isAlive());
		client.getClientOutputThread().join(5000);
		assertFalse("close ends the writer", client.getClientOutputThread().isAlive());
	}

	/** Two replies that reach the socket together still come back as two. */
	@Test
	public void repliesArrivingTogetherStaySeparate() throws Exception {
		// Port 0 picks a free port; backlog 1 and loopback suffice for the single client.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Replies replies = new Replies();
		Client client = connect("127.0.0.1", server.getLocalPort(), replies);
		Socket peer = server.accept();
		ByteArrayOutputStream both = new ByteArrayOutputStream();
		// Each reply is its own gzip member in gb2312; both go out in one write, so the client
		// must split them at the member boundary.
		for (String cmd : new String[] { "ifLogin", "heartBeat" }) {
			GZIPOutputStream gzip = new GZIPOutputStream(both);
			gzip.write(("<JoyIM><type>rsp</type><cmd>" + cmd + "</cmd><result>1</result></JoyIM>").getBytes("gb2312"));
			gzip.finish();
		}
		peer.getOutputStream().write(both.toByteArray());
		assertTrue(XMLUtils.getResult(replies.next("ifLogin")));
		assertTrue(XMLUtils.getResult(replies.next("heartBeat")));
		client.close();
		peer.close();
		server.close();
	}

	/** CommonSocket hands out named sockets; CheckThread or getSocketByName finds a dead one and InitSocket renews it. */
	@Test
	public void socketPoolHandsOutAndRenewsNamedSockets() throws Exception {
		// Interval set before CheckThread runs; "im" is kept and renewed, "im-once" is not kept
		// and uses the upload address.
		SocketKeep.commonCheckTime = 60;
		SocketKeep.socketEntityList.add(new SocketEntity("im", Constants.SERVER_IP, Constants.SERVER_PORT, true));
		SocketKeep.socketEntityList.add(new SocketEntity("im-once", Constants.SERVER_IPs, Constants.SERVER_PORTs, false));
		try {
			// A socket that is not kept is new and connected, and the caller closes it; an unknown
			// name gives null.
			Socket once = CommonSocket.getSocketByName("im-once");
			assertTrue(once.isConnected());
			once.close();
			assertNull(CommonSocket.getSocketByName("nobody"));

			// A closed socket is planted unlocked ("0") so CheckThread finds it dead; the loop
			// waits for a new socket and the lock back at "0".
			SocketCui dead = new SocketCui(Constants.SERVER_IP, Constants.SERVER_PORT);
			dead.close();
			SocketKeep.socketMap.put("im", dead);
			SocketKeep.socketIsLock.put("im", "0");
			MyExecutorService.getExecutorService().execute(new CheckThread());
			long end = System.currentTimeMillis() + 10000;
			while (SocketKeep.socketMap.get("im") == dead || !"0".equals(SocketKeep.socketIsLock.get("im"))) {
				assertTrue("InitSocket did not renew the socket", System.currentTimeMillis() < end);
				Thread.sleep(20);
			}

			// Handing out a kept socket sets its lock to "1", so a second request gets null until
			// it is reset.
			Socket kept = CommonSocket.getSocketByName("im");
			assertSame(SocketKeep.socketMap.get("im"), kept);
			assertTrue(kept.isConnected() && !kept.isClosed());
			assertEquals("1", SocketKeep.socketIsLock.get("im"));
			assertNull("a locked socket is not handed out twice", CommonSocket.getSocketByName("im"));

			// A closed kept socket marked free is not handed out, and that failed probe itself
			// must start a renewal.
			kept.close();
			SocketKeep.socketIsLock.put("im", "0");
			assertNull("a dead kept socket is not handed out", CommonSocket.getSocketByName("im"));
			end = System.currentTimeMillis() + 10000;
			while (SocketKeep.socketMap.get("im") == kept || !"0".equals(SocketKeep.socketIsLock.get("im"))) {
				assertTrue("a failed probe in getSocketByName did not renew the socket", System.currentTimeMillis() < end);
				Thread.sleep(20);
			}
		} finally {
			// The entity list is static, so it is cleared even when an assertion fails.
			SocketKeep.socketEntityList.clear();
		}
	}

	/** Register, log in, ask, fetch friends and log out through WebHelp; each reply parsed. */
	@Test
	public void webHelpRegistersLogsInFetchesFriendsAndLogsOut() throws Exception {
		Replies replies = new Replies();
		Client client = connect(Constants.SERVER_IP, Constants.SERVER_PORT, replies);
		WebHelp web = new WebHelp();
		web.setClient(client);
		web.setOut(client.getClientOutputThread());

		// Registration and login use the same phone number and password; after logout, ifLogin
		// with the old session must report false.
		web.RegUser("13900000000", "secret", "Neo");
		assertTrue(RegisterBean.getLoginResult(replies.next("InterfaceAddUser")).isSuccess());
		web.LoginUser("13900000000", "secret");
		LoginResult neo = XMLUtils.getLoginResult(replies.next("login"));
		assertTrue(neo.isSuccess());
		web.ifLogin(neo.getSessionID());
		assertTrue(XMLUtils.getResult(replies.next("ifLogin")));
		web.Reglogout(neo.getSessionID());
		assertTrue(XMLUtils.getResult(replies.next("logout")));
		web.ifLogin(neo.getSessionID());
		assertFalse(XMLUtils.getResult(replies.next("ifLogin")));

		// A wrong password fails; the right one gives the session used to fetch friends, who come
		// back as bob then carol, in that order.
		web.LoginUser("alice", "wrong");
		assertFalse(XMLUtils.getLoginResult(replies.next("login")).isSuccess());
		web.LoginUser("alice", "123456");
		LoginResult alice = XMLUtils.getLoginResult(replies.next("login"));
		web.FriendData(alice.getSessionID());
		List<String> names = new ArrayList<String>();
		for (Friend friend : XMLUtils.getFriendListResult(replies.next("fetchFriendList")).getFriends()) {
			names.add(friend.getUserName());
		}
		assertEquals(List.of("bob", "carol"), names);
		client.close();
	}
}
