/*
 * Records the screen and microphone into a new MP4 under the app's files, driven by a bound
 * client. The client gets this service through RecordBinder, hands it a MediaProjection with
 * setMediaProject, may set size and density with setConfig, then calls startRecord. Recording ends
 * through stopRecord, the projection's own stop callback or onDestroy. The running flag guards
 * both directions, so each start gets exactly one teardown.
 */
package com.dravovan.braingoing.utils;

import android.app.Service;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;

/**
 * Records the screen to an MP4 file: the MediaProjection it is given mirrors the screen into a
 * MediaRecorder's surface, at the size and density set by setConfig.
 */
public class RecordService extends Service {

	private MediaProjection mediaProjection;
	private MediaRecorder mediaRecorder;
	private VirtualDisplay virtualDisplay;
	/**
	 * True only between a successful startRecord and the next stopRecord.
	 */
	private boolean running;
	/**
	 * Defaults until setConfig runs; a change during a recording only affects the next one.
	 */
	private int width = 720;
	private int height = 1280;
	private int dpi = 320;

	public class RecordBinder extends Binder {
		public RecordService getRecordService() {
			return RecordService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new RecordBinder();
	}

	@Override
	public void onDestroy() {
		stopRecord();
		super.onDestroy();
	}

	public void setMediaProject(MediaProjection project) {
		mediaProjection = project;
	}

	public boolean isRunning() {
		return running;
	}

	public void setConfig(int width, int height, int dpi) {
		this.width = width;
		this.height = height;
		this.dpi = dpi;
	}

	/** Starts recording into a new file; false without a projection or while recording. */
	public boolean startRecord() {
		if (mediaProjection == null || running) {
			return false;
		}
		// Prefers the app's external files directory and falls back to internal storage when that
		// is unavailable; each file is named by the current time in milliseconds.
		File dir = new File(getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir(), "record");
		dir.mkdirs();
		File output = new File(dir, System.currentTimeMillis() + ".mp4");
		mediaRecorder = new MediaRecorder();
		// MediaRecorder needs its sources, then the output format, then the file, size and
		// encoders before prepare; calling these out of that order makes it throw.
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mediaRecorder.setOutputFile(output.getAbsolutePath());
		mediaRecorder.setVideoSize(width, height);
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// 5 * 1024 * 1024 = 5,242,880 bits per second.
		mediaRecorder.setVideoEncodingBitRate(5 * 1024 * 1024);
		mediaRecorder.setVideoFrameRate(30);
		try {
			mediaRecorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			mediaRecorder.release();
			return false;
		}
		// Ends the recording when the projection is stopped from elsewhere.
		mediaProjection.registerCallback(new MediaProjection.Callback() {
			@Override
			public void onStop() {
				stopRecord();
			}
		}, null);
		// Mirrors the screen into the recorder's input surface, which must be fed before start.
		virtualDisplay = mediaProjection.createVirtualDisplay("RecordService", width, height, dpi,
				DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
		mediaRecorder.start();
		running = true;
		return true;
	}

	/** Stops recording and gives the projection back; false when not recording. */
	public boolean stopRecord() {
		if (!running) {
			return false;
		}
		// Cleared before the projection is stopped, because that stop can re-enter here through
		// onStop, and the second call then returns false instead of stopping the recorder twice.
		running = false;
		mediaRecorder.stop();
		mediaRecorder.release();
		virtualDisplay.release();
		mediaProjection.stop();
		return true;
	}
}
