/*
 * Captures 8 kHz mono 16-bit microphone audio with AudioRecord, encodes each frame with Speex, and
 * hands the encoded bytes, prefixed with one header byte, to the RTMP base class through
 * fireOnAudioData. run() is meant for its own thread. It blocks on mutex until setRecording(true)
 * notifies it, then encodes frames until setRecording(false) clears the flag, and finally stops
 * and releases the recorder. The constructor initializes the encoder once and fixes the frame size
 * used for every read.
 */
package com.garvazo.im.cn.rtmp;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Process;
import android.util.Log;

import com.garvazo.im.ryong21.encode.Speex;
import com.smaxe.io.ByteArray;
import com.smaxe.uv.client.microphone.AbstractMicrophone;
import com.smaxe.uv.stream.support.MediaDataByteArray;

public class AndriodMicPhone extends AbstractMicrophone implements Runnable {
	private static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	private static final int frequency = 8000;
	private Speex speex = new Speex();
	/**
	 * Samples per Speex frame as reported by the encoder; each read asks for exactly this many
	 * shorts.
	 */
	private int frameSize;
	private byte[] audioEncodeData;
	/**
	 * Being volatile lets the capture loop see setRecording(false) without holding mutex.
	 */
	private volatile boolean isRecording = false;
	private final Object mutex = new Object();
	private byte[] SpeexRtmpHead = {(byte) 0xb2};

	public AndriodMicPhone() {
		speex.init();// 初始化speex
		frameSize = speex.getFrameSize();
	}

	@Override
	public void run() {
		synchronized (mutex) {
			// The loop, rather than a single check, re-tests the flag after every wakeup. An
			// interrupt while waiting becomes an IllegalStateException that ends the thread.
			while (!this.isRecording) {
				try {
					mutex.wait();
				} catch (InterruptedException e) {
					throw new IllegalStateException("Wait() interrupted!", e);
				}
			}
		}

		// Urgent-audio priority lets this capture thread be scheduled ahead of ordinary threads.
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
		int bufferRead;
		// AudioRecord gets twice the minimum buffer, while tempBuffer holds the minimum count of
		// shorts. tempBuffer must be at least frameSize long, or read returns ERROR_BAD_VALUE and
		// the check below throws.
		int bufferSize = AudioRecord.getMinBufferSize(frequency, AudioFormat.CHANNEL_IN_MONO, audioEncoding);
		AudioRecord recordInstance = new AudioRecord(AudioSource.MIC, frequency, AudioFormat.CHANNEL_IN_MONO, audioEncoding,
				bufferSize * 2);
		short[] tempBuffer = new short[bufferSize];
		recordInstance.startRecording();
		while (this.isRecording) {
			bufferRead = recordInstance.read(tempBuffer, 0, this.frameSize);
			if (bufferRead > 0) {
				// A fresh 256-byte output array is used for each frame, and encode returns the
				// compressed length; e.g. a 20-byte frame becomes a 21-byte payload with the
				// header at index 0.
				audioEncodeData = new byte[256];
				int len = speex.encode(tempBuffer, 0, audioEncodeData, frameSize);
				if (len > 0) {
					byte[] audioData = new byte[len+1];
					System.arraycopy(SpeexRtmpHead, 0, audioData, 0, 1);
					System.arraycopy(audioEncodeData, 0, audioData, 1, len);
					fireOnAudioData(new MediaDataByteArray(20, new ByteArray(audioData)));
					Log.i("mic", "fireOnAudioData:" + len);
				}

			}
			// These error codes are negative, so they skip the encode branch above and end the
			// thread here, after releasing the recorder.
			if (bufferRead == AudioRecord.ERROR_INVALID_OPERATION) {
				recordInstance.release();
				throw new IllegalStateException("read() returned AudioRecord.ERROR_INVALID_OPERATION");
			} else if (bufferRead == AudioRecord.ERROR_BAD_VALUE) {
				recordInstance.release();
				throw new IllegalStateException("read() returned AudioRecord.ERROR_BAD_VALUE");
			}
		}

		recordInstance.stop();
		recordInstance.release();
	}

	/**
	 * Setting true wakes a run() waiting on mutex. Setting false needs no notify, because the
	 * capture loop polls the flag before every frame.
	 */
	public void setRecording(boolean isRecording) {
		synchronized (mutex) {
			this.isRecording = isRecording;
			if (this.isRecording) {
				mutex.notify();
			}
		}
	}

	public boolean isRecording() {
		synchronized (mutex) {
			return isRecording;
		}
	}

	/**
	 * Lowercase hex, 16 bytes per line; sr is never filled, so only a newline follows each group
	 * of 16 and the last byte. E.g. {0x0F,0xA0} with len 2 gives "0f a0 \n".
	 */
	public String bytesToHexString(byte[] src, int len) {
		StringBuilder stringBuilder = new StringBuilder("");
		String sr = "";
		if (src == null || len <= 0) {
			return null;
		}
		for (int i = 0; i < len; i++) {

			String hv = bytesToHexString(src[i]);
			stringBuilder.append(hv + " ");

			if ((i + 1) % 16 == 0) {
				stringBuilder.append(sr);
				stringBuilder.append("\n");
				sr = "";

			}

			if (i == len - 1) {
				stringBuilder.append(sr);
				stringBuilder.append("\n");

			}
		}
		return stringBuilder.toString();
	}

	public String bytesToHexString(byte src) {
		// Adding 0x100 forces three hex digits, and dropping the first leaves a zero-padded pair;
		// e.g. 0x0F gives "10f", then "0f".
		return Integer.toString((src & 0xFF) + 0x100, 16).substring(1);
	}

	/**
	 * Divides each of len samples from off onward by four in place with an arithmetic right shift,
	 * which rounds toward negative infinity; e.g. -5 becomes -2 and 7 becomes 1.
	 */
	void calc1(short[] lin, int off, int len) {
		int i, j;
		for (i = 0; i < len; i++) {
			j = lin[i + off];

			lin[i + off] = (short) (j >> 2);
		}
	}
}
