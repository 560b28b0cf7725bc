/*
 * Wraps at most one MediaRecorder at a time. start discards any earlier recorder, then configures
 * and starts a new one, while stop ends and releases it. The microphone stays held until stop
 * runs.
 */
package com.garvazo.im.media;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records the microphone into an AMR file at the given path.
 */
public class AudioRecorder {

	private final String filePath;
	private MediaRecorder recorder;

	public AudioRecorder(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * Starts recording; false when the recorder cannot be prepared.
	 */
	public boolean start() {
		// Releases a previous recorder first, so calling start twice never leaves one unreleased.
		stop();
		recorder = new MediaRecorder();
		try {
			// MediaRecorder needs the source, then the output format, then the encoder and output
			// file, all before prepare; any other order throws.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(filePath);
			recorder.prepare();
			recorder.start();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// Reached only on failure: release frees the half-configured recorder, and setting the
		// field to null keeps stop from touching it again.
		recorder.release();
		recorder = null;
		return false;
	}

	public void stop() {
		if (recorder != null) {
			try {
				// stop throws a RuntimeException when nothing was captured; the catch lets release
				// still run afterwards.
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
	}
}
