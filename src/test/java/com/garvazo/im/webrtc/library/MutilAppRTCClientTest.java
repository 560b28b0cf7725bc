/*
 * Drives several MutilAppRTCClient instances, each on its own bare Activity, against a
 * SignalServer started once for the class. Tests check the callbacks recorded by Events together
 * with the client's own log lines. Progress is observed by polling: await repeatedly idles the
 * main looper and sleeps until a condition holds or 20 s pass, while received, sent and sends
 * count log entries by prefix. Clients are built through their private constructor by reflection,
 * and peers() reads the private clients list, so renaming those members breaks these tests.
 */
package com.garvazo.im.webrtc.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.garvazo.im.utils.SharedUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

import standin.SignalServer;

/** The multi-party WebRTC client against the signalling stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MutilAppRTCClientTest {

	/** What the client reports to its screen, in order. */
	static class Events implements MutilAppRTCClient.RtcSdkEvents {
		/**
		 * Callback labels in arrival order; tests wait until a label appears.
		 */
		final List<String> seen = new ArrayList<String>();
		/**
		 * Set by onConnectedToStreamServer; null means the client has not connected yet. The id is
		 * also the fromId in the client's logged sends.
		 */
		String localId;

		public void onConnectedToStreamServer(String localId) { this.localId = localId; seen.add("connected"); }
		public void onConnectToStreamServerFail() { seen.add("fail"); }
		public void onDisconnectedToStreamServer() { seen.add("disconnected"); }
		public void onClientIn(String remoteId) { seen.add("in " + remoteId); }
		public void onClientLeave(String remoteId) { seen.add("leave " + remoteId); }
		public void onCameraOpen() { seen.add("camera open"); }
		public void onCameraClose() { seen.add("camera close"); }
	}

	@BeforeClass
	public static void startServer() throws Exception {
		// One server serves every test in the class and is stopped after the last one.
		SignalServer.start();
	}

	@AfterClass
	public static void stopServer() {
		SignalServer.stop();
	}

	@Test
	public void twoClientsSignalThroughTheServer() throws Exception {
		final Events e1 = new Events();
		final Events e2 = new Events();
		final MutilAppRTCClient c1 = client(e1);
		final MutilAppRTCClient c2 = client(e2);
		// The camera is opened and reported before connecting, and connecting takes the server's
		// TURN URL and WebSocket URL.
		c1.openCamera();
		await("camera 1", () -> e1.seen.contains("camera open"));
		assertTrue(c1.isCameraOpen());
		c1.connectToStreamServer(SignalServer.TURN_URL, SignalServer.WS_URL);
		await("client 1 connected", () -> e1.localId != null);

		c2.openCamera();
		c2.connectToStreamServer(SignalServer.TURN_URL, SignalServer.WS_URL);
		// The second client's connect must reach the first as onClientIn carrying the second
		// client's id.
		await("client 2 connected and seen by client 1", () -> e2.localId != null && e1.seen.contains("in " + e2.localId));
		assertTrue(c1.isClientConnected() && c2.isClientConnected());
		// client 1 offers, client 2 answers each offer, and both send their ICE candidates
		await("offer, answer and ICE both ways", () -> received("offer") && received("answer")
				&& sent("ice_candidate", e1.localId) && sent("ice_candidate", e2.localId) && received("ice_candidate"));

		// Stopping the video source reports camera close and clears isCameraOpen; starting it sets
		// isCameraOpen again without any waiting.
		c1.stopVideoSource();
		await("camera 1 closed", () -> e1.seen.contains("camera close"));
		assertFalse(c1.isCameraOpen());
		c1.startVideoSource();
		assertTrue(c1.isCameraOpen());

		// Disconnecting reports disconnected to client 2 and leave to client 1, and neither side
		// may have reported a connect failure.
		c2.disconnectToStreamServer();
		await("client 2 gone", () -> e2.seen.contains("disconnected") && e1.seen.contains("leave " + e2.localId));
		assertFalse(c2.isClientConnected());
		assertFalse(e1.seen.contains("fail") || e2.seen.contains("fail"));
		c2.onDestroy();
		c1.onDestroy();
	}

	@Test
	public void voiceModeStopsTheCameraAsSoonAsItOpens() throws Exception {
		final Events events = new Events();
		MutilAppRTCClient client = client(events);
		assertFalse(client.isCameraOpen());
		// The voice type preference is set before openCamera, so the camera closes right after it
		// opens; startVideoSource can still turn it back on.
		SharedUtils.setShare(RuntimeEnvironment.getApplication(), "type", "voice");
		client.openCamera();
		await("camera closed", () -> events.seen.contains("camera close"));
		assertFalse(client.isCameraOpen());
		client.startVideoSource();
		assertTrue(client.isCameraOpen());
		client.onDestroy();
	}

	@Test
	public void eachRemoteUserHasOnePeerConnectionUntilItLeaves() throws Exception {
		final Events e1 = new Events();
		final Events e2 = new Events();
		final MutilAppRTCClient c1 = client(e1);
		final MutilAppRTCClient c2 = client(e2);
		c1.openCamera();
		c1.connectToStreamServer(SignalServer.TURN_URL, SignalServer.WS_URL);
		await("client 1 connected", () -> e1.localId != null);
		c2.openCamera();
		c2.connectToStreamServer(SignalServer.TURN_URL, SignalServer.WS_URL);
		await("ICE both ways", () -> e2.localId != null && sent("ice_candidate", e1.localId) && sent("ice_candidate", e2.localId));
		// one offer to the user who joined, one answer back, one peer connection on each side
		assertEquals(1, sends("offer", e1.localId));
		// sends counts log lines by event and fromId, so exactly one offer came from client 1 and
		// one answer from client 2. peers then finds one entry in each client's list.
		assertEquals(1, sends("answer", e2.localId));
		assertEquals(1, peers(c1).size());
		assertEquals(1, peers(c2).size());

		c2.disconnectToStreamServer();
		await("client 2 gone", () -> e2.seen.contains("disconnected") && e1.seen.contains("leave " + e2.localId));
		// After the leave, both lists must be empty: client 1 has dropped the leaver and client 2
		// its own connections.
		assertEquals(0, peers(c1).size());
		assertEquals(0, peers(c2).size());
		c2.onDestroy();
		c1.onDestroy();
	}

	@Test
	public void audioOnlyRemoteStreamIsAnswered() throws Exception {
		final Events events = new Events();
		MutilAppRTCClient client = client(events);
		client.openCamera();
		client.connectToStreamServer(SignalServer.TURN_URL, SignalServer.WS_URL);
		await("connected", () -> events.localId != null);
		// A hand-made audio-only offer from id 99 is fed straight to doMessage; the client must
		// still log an answer sent from its own id.
		JSONObject sdp = new JSONObject().put("type", "offer")
				.put("sdp", "v=0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:audio\r\na=msid:ARDAMS ARDAMSa0\r\na=sendrecv\r\n");
		client.doMessage(new JSONObject().put("event", "offer").put("fromId", "99").put("toId", events.localId).put("sdp", sdp).toString());
		await("answer", () -> sent("answer", events.localId));
		client.onDestroy();
	}

	@Test
	public void failedTurnRequestEndsTheConnect() throws Exception {
		final Events events = new Events();
		MutilAppRTCClient client = client(events);
		client.openCamera();
		// Replacing /turn with /none makes the TURN request fail. After the fail report, the test
		// waits another second to show that no late connect follows.
		client.connectToStreamServer(SignalServer.TURN_URL.replace("/turn", "/none"), SignalServer.WS_URL);
		await("failure", () -> events.seen.contains("fail"));
		final long end = System.currentTimeMillis() + 1000;
		await("a second", () -> System.currentTimeMillis() > end);
		assertNull(events.localId);
		assertFalse(client.isClientConnected());
		client.onDestroy();
	}

	@Test
	public void rendererEventsToastFromTheRenderThreadWithoutBlocking() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		final List<RendererCommon.RendererEvents> remote = new ArrayList<RendererCommon.RendererEvents>();
		// Captures the RendererEvents the client passes to init. The other renderers are plain, so
		// the list holds only this remote one.
		SurfaceViewRenderer render = new SurfaceViewRenderer(a) {
			@Override
			public void init(EglBase.Context context, RendererCommon.RendererEvents events) {
				super.init(context, events);
				remote.add(events);
			}
		};
		// only one remote renderer
		MutilAppRTCClient client = client(a, new Events(), render, null, null);
		final List<Throwable> thrown = new ArrayList<Throwable>();
		// The first-frame callback runs on a separate thread, as a renderer's would; anything it
		// throws is kept, and the list must stay empty.
		Thread renderThread = new Thread(() -> {
			try {
				remote.get(0).onFirstFrameRendered();
			} catch (Throwable t) {
				thrown.add(t);
			}
		});
		renderThread.start();
		renderThread.join();
		assertEquals(new ArrayList<Throwable>(), thrown);
		// Idling the main looper lets the posted toast appear.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("first frame rendered", ShadowToast.getTextOfLatestToast());
		// openCamera is timed on the calling thread and must return within a second.
		long start = System.currentTimeMillis();
		client.openCamera();
		assertTrue("openCamera took a second on the UI thread", System.currentTimeMillis() - start < 1000);
		client.onDestroy();
	}

	/** A client on its own screen with a local and three remote renderers, in room "room7". */
	private static MutilAppRTCClient client(Events events) throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Three remote renderers are passed; the local one is made inside the five-argument
		// overload.
		return client(a, events, new SurfaceViewRenderer(a), new SurfaceViewRenderer(a), new SurfaceViewRenderer(a));
	}

	private static MutilAppRTCClient client(Activity a, Events events, SurfaceViewRenderer remote1, SurfaceViewRenderer remote2,
			SurfaceViewRenderer remote3) throws Exception {
		// getInstance keeps one client a process; each device here is an instance of its own
		Constructor<MutilAppRTCClient> c = MutilAppRTCClient.class.getDeclaredConstructor(Activity.class, String.class,
				SurfaceViewRenderer.class, SurfaceViewRenderer.class, SurfaceViewRenderer.class, SurfaceViewRenderer.class,
				MutilAppRTCClient.RtcSdkEvents.class);
		// The constructor is private, so reflection opens it. Arguments go in as activity, room id
		// room7, the three remote renderers, the local renderer and the events.
		c.setAccessible(true);
		return c.newInstance(a, "room7", remote1, remote2, remote3, new SurfaceViewRenderer(a), events);
	}

	/** The client's peer connections, one for each remote user. */
	private static List<?> peers(MutilAppRTCClient client) throws Exception {
		// Reads the private field clients by reflection; renaming it breaks these tests.
		Field clients = MutilAppRTCClient.class.getDeclaredField("clients");
		clients.setAccessible(true);
		return (List<?>) clients.get(client);
	}

	/** A signalling event the client dispatched (its log of incoming messages). */
	private static boolean received(String event) {
		return log("event:" + event);
	}

	private static boolean sent(String event, String fromId) {
		return sends(event, fromId) > 0;
	}

	private static int sends(String event, String fromId) {
		// Matches log lines that begin with the client's serialized message whose first two keys
		// are event and fromId, in that order.
		return count("send msg:{\"event\":\"" + event + "\",\"fromId\":\"" + fromId + "\"");
	}

	private static boolean log(String prefix) {
		return count(prefix) > 0;
	}

	private static int count(String prefix) {
		int n = 0;
		// Only entries logged under the MutilAppRTCClient tag are scanned, and each is matched by
		// prefix.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MutilAppRTCClient")) {
			if (item.msg.startsWith(prefix)) n++;
		}
		return n;
	}

	/**
	 * Checks the condition first, then idles the main looper and sleeps 20 ms between checks.
	 * Fails with the label once 20 s have passed.
	 */
	private static void await(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
