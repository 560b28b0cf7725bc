/*
 * Collects every message the listener callback receives in an unbounded queue, and lets a test
 * block until a reply with a given command arrives. Between polls it idles Robolectric's main
 * looper, so posted handler and broadcast work runs.
 */
package com.garvazo.im.message;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravovan.braingoing.message.MessageListener2;
import com.garvazo.im.utils.XMLUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Keeps what a client's reader hands over; next(cmd) waits for the next reply of that cmd,
 * running the main looper meanwhile so that handlers and broadcasts are delivered.
 */
public class Replies implements MessageListener, MessageListener2 {

	private final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();

	@Override
	public void Message(String message) {
		queue.add(message);
	}

	/**
	 * Polls in 20 ms steps and removes messages of other commands for good rather than putting
	 * them back. The main looper is idled only when called on the main thread. After 10 s it fails
	 * with an AssertionError.
	 */
	public String next(String cmd) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			String m = queue.poll(20, TimeUnit.MILLISECONDS);
			if (m != null && cmd.equals(XMLUtils.getCMD(m))) {
				return m;
			}
		}
		throw new AssertionError("no " + cmd + " reply within 10 s");
	}
}
