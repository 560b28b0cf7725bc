/*
 * Streams microphone audio as AAC into the RTMP microphone base class by looping MediaRecorder
 * output through a local socket pair. The constructor opens a named LocalServerSocket and connects
 * sender to it. start() points MediaRecorder at sender's file descriptor and sets isRecord. run(),
 * which the caller executes as a Runnable, accepts the other end and forwards each chunk read,
 * prefixed with one header byte, through fireOnAudioData. run() must begin after start() succeeds,
 * since it exits at once while isRecord is false; stop() ends recording and releases the recorder.
 */
package com.garvazo.im.cn.rtmp;

import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Log;

import com.smaxe.io.ByteArray;
import com.smaxe.uv.client.microphone.AbstractMicrophone;
import com.smaxe.uv.stream.support.MediaDataByteArray;

import java.io.IOException;

public class AACMicPhone extends AbstractMicrophone implements Runnable {
	private Boolean isRecord = false;
	private static final String TAG = AACMicPhone.class.getSimpleName();
	private static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	private final Object mutex = new Object();
	/**
	 * This single byte is copied in front of every chunk passed to fireOnAudioData.
	 */
	private byte[] AACRtmpHead = { (byte) 0xa2 };
	private static final String serverName = "MyAACPhone";
	private MediaRecorder mediarecorder;
	private LocalServerSocket server;
	private LocalSocket reciver, sender;

	public AACMicPhone() {
		try {
			// sender connects to this process's own server socket. MediaRecorder writes into
			// sender, and run() reads from the accepted end. If this fails, sender stays null and
			// start() fails without recording.
			server = new LocalServerSocket(serverName);
			sender = new LocalSocket();
			sender.connect(new LocalSocketAddress(serverName));
			sender.setSendBufferSize(1000);
		} catch (IOException e) {
			e.printStackTrace();

		}
	}

	public void start() {
		try {
			mediarecorder = new MediaRecorder();
			mediarecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			mediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			if (sender == null) {
				throw new IOException("local socket " + serverName + " is not open");
			}
			mediarecorder.setOutputFile(sender.getFileDescriptor());
			// 22050 Hz sampling with an 8000 bit/s target. prepare() must follow all the setters
			// and come before start(), or MediaRecorder throws IllegalStateException, which is
			// only printed here.
			mediarecorder.setAudioSamplingRate(22050);
			mediarecorder.setAudioEncodingBitRate(8000);
			mediarecorder.prepare();
			mediarecorder.start();
			// isRecord turns true only after start() succeeds. A failed setup makes run() exit at
			// once and makes stop() skip mediarecorder.stop().
			isRecord = true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void stop() {
		// Requires a prior start(); otherwise mediarecorder is null here. A recorder that did not
		// start is only released.
		if (isRecord) {
			mediarecorder.stop();
		}
		isRecord = false;
		mediarecorder.release();
		mediarecorder = null;
	}

	@Override
	public void run() {
		Log.i(TAG, "start record");
		while (isRecord) {
			try {
				// accept blocks until a peer connects, here the sender opened in the constructor.
				// When the inner read loop ends, the outer loop accepts again while isRecord
				// holds. Any exception is swallowed and the loop retries.
				reciver = server.accept();
				byte[] buffer = new byte[1024 * 10];
				int len = 0;
				// Each read takes up to 10240 bytes; e.g. a 300-byte read becomes a 301-byte array
				// with the header at index 0 and the data at 1..300.
				while ((len = reciver.getInputStream().read(buffer)) > 0) {
					Log.i(TAG, "len:" + len);
					if (len > 0) {
						byte[] audioData = new byte[len + 1];
						System.arraycopy(AACRtmpHead, 0, audioData, 0, 1);
						System.arraycopy(buffer, 0, audioData, 1, len);
						fireOnAudioData(new MediaDataByteArray(20, new ByteArray(audioData)));
						Log.i(TAG, "fire audio data");
					}
				}
			} catch (Exception e) {
			}
			Log.i(TAG, "read audio data!");
		}

	}

	/**
	 * Formats the first len bytes as a hex dump: uppercase two-digit hex separated by spaces, plus
	 * the same bytes as characters and a newline after every 16 bytes and after the last one. E.g.
	 * {0x41,0x42} with len 2 gives "41 42 AB \n". A null src or a len of zero or less returns
	 * null.
	 */
	public static String bytesToHexString(byte[] src, int len) {
		StringBuilder stringBuilder = new StringBuilder("");
		String sr = "";
		if (src == null || len <= 0) {
			return null;
		}
		for (int i = 0; i < len; i++) {

			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);

			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			hv = hv.toUpperCase();
			stringBuilder.append(hv + " ");

			char b = (char) src[i];

			sr += b;

			if ((i + 1) % 16 == 0) {
				stringBuilder.append(sr + " ");
				stringBuilder.append("\n");
				sr = "";

			}

			if (i == len - 1) {
				stringBuilder.append(sr + " ");
				stringBuilder.append("\n");

			}
		}

		return stringBuilder.toString();
	}
}
