/*
 * Drives the RTMP publisher with two microphone kinds, the Speex encoder and decoder, and the
 * logging entry points of class x. Connection statuses come back through a main-looper Handler
 * that stores the "NetConnectionStatus" string of each message in a list, and the tests compare
 * that list right after conn returns. The Speex test runs a 440 Hz tone through init, encode,
 * decode and close in that order. The log test polls the app files directory for a log file and
 * then compares its text with the byte array x returns.
 */
package com.garvazo.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garvazo.im.cn.rtmp.AACMicPhone;
import com.garvazo.im.cn.rtmp.AndriodMicPhone;
import com.garvazo.im.cn.rtmp.conn.PublisherConnectionImpl;
import com.garvazo.im.ryong21.encode.Speex;
import com.smaxe.uv.client.IMicrophone;
import com.tencent.bugly.imsdk.proguard.x;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** RTMP publishing (refused licence), the Speex codec through its native library, the Bugly log. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** A main-thread handler that collects the connection statuses the publisher reports. */
	private static Handler collecting(final List<String> statuses) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only the "NetConnectionStatus" string from each message's data bundle is kept,
				// in arrival order.
				statuses.add(msg.getData().getString("NetConnectionStatus"));
			}
		};
	}

	@Test
	public void rtmpPublishingEndsAtConnectWithTheLicenceFailure() {
		// Both microphone kinds must give the same single failure status and leave the publisher
		// disconnected.
		for (IMicrophone mic : new IMicrophone[] { new AndriodMicPhone(), new AACMicPhone() }) {
			final List<String> statuses = new ArrayList<String>();
			Handler handler = collecting(statuses);
			PublisherConnectionImpl publisher = new PublisherConnectionImpl();
			publisher.conn(handler, "rtmp://127.0.0.1/live", "stream1", mic, null);
			assertEquals(Arrays.asList("NetConnection.Connect.Failed"), statuses);
			assertTrue(publisher.getDisconnected());
		}
	}

	@Test
	public void rtmpRetryReportsEachFailureOnceAndStopsWithoutAStream() {
		final List<String> statuses = new ArrayList<String>();
		Handler handler = collecting(statuses);
		PublisherConnectionImpl publisher = new PublisherConnectionImpl();
		publisher.conn(handler, "rtmp://127.0.0.1/live", "stream1", null, null);
		// A second conn on the same publisher reports one more failure, not a repeat of the first,
		// so the list holds exactly two entries.
		publisher.conn(handler, "rtmp://127.0.0.1/live", "stream1", null, null);
		assertEquals(Arrays.asList("NetConnection.Connect.Failed", "NetConnection.Connect.Failed"), statuses);
		publisher.stop();
		// here the local socket cannot be opened, so the AAC microphone does not start
		AACMicPhone aac = new AACMicPhone();
		aac.start();
		aac.stop();
	}

	@Test
	public void speexEncodesPcmToFramesAndDecodesThemBack() {
		Speex speex = new Speex();
		speex.init();
		int frame = speex.getFrameSize();
		// At this frame size the 8000 Hz tone below spans 3 frames, that is 480 samples.
		assertEquals(160, frame);
		short[] pcm = new short[frame * 3];
		for (int i = 0; i < pcm.length; i++) {
			pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
		}
		byte[] encoded = new byte[256];
		int len = speex.encode(pcm, 0, encoded, pcm.length);
		// 480 shorts are 960 bytes of PCM, and the encoded size must be under 480 / 4 = 120 bytes.
		assertTrue("3 frames in " + len + " bytes", len > 0 && len < pcm.length / 4);
		// Room for four frames, one more than decoded, so an output longer than expected would
		// show in the count instead of overflowing.
		short[] decoded = new short[frame * 4];
		assertEquals(frame * 3, speex.decode(encoded, decoded, len));
		// Compares RMS over frames 2 and 3 only, skipping the first. The input peak of 8000 gives
		// an RMS of about 5657, so the decoded signal must exceed about 1886.
		assertTrue(rms(decoded, frame, frame * 3) > rms(pcm, frame, frame * 3) / 3);
		speex.close();
	}

	@Test
	public void buglyLogIsBufferedThenWrittenToItsFileAndReturnedAsBytes() throws Exception {
		x.a(context);
		x.a(100);
		x.a("I", "MediaTest", "first line");
		File dir = context.getFilesDir();
		// After the first short line, no log file may exist yet.
		assertEquals(0, logFiles(dir).length);
		x.a("W", "MediaTest", "second line passes the 100 character limit");
		long end = System.currentTimeMillis() + 10000;
		// The file is written away from the test thread, so the test polls every 20 ms, for up to
		// 10 seconds, until a non-empty log file appears.
		while ((logFiles(dir).length == 0 || logFiles(dir)[0].length() == 0) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		String written = new String(Files.readAllBytes(logFiles(dir)[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(written, written.contains("I MediaTest: first line") && written.contains("W MediaTest: second line"));
		x.a("E", "MediaTest", new IllegalStateException("boom"));
		String all = new String(x.a(true), StandardCharsets.UTF_8);
		// The returned bytes must begin with everything already in the file, followed by the error
		// line and its exception class.
		assertTrue(all, all.startsWith(written) && all.contains("E MediaTest: boom\njava.lang.IllegalStateException"));
	}

	private static File[] logFiles(File dir) {
		// listFiles returns null when the directory cannot be listed, so that case is mapped to an
		// empty array.
		File[] files = dir.listFiles((d, name) -> name.startsWith("buglylog_") && name.endsWith(".txt"));
		return files == null ? new File[0] : files;
	}

	private static double rms(short[] samples, int from, int to) {
		double sum = 0;
		for (int i = from; i < to; i++) {
			sum += (double) samples[i] * samples[i];
		}
		// Root mean square over samples from the first index up to but not including the second.
		// The range must not be empty, or the division is by zero.
		return Math.sqrt(sum / (to - from));
	}
}
