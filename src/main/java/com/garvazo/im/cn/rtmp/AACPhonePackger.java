/*
 * A Runnable with an empty run(), so running it returns at once.
 */
package com.garvazo.im.cn.rtmp;

import android.net.LocalSocket;

public class AACPhonePackger implements Runnable {
	private LocalSocket reciver;

	@Override
	public void run() {
	}
}
