/*
 * Inflates a whole zlib buffer in 1024-byte steps into a growing output array. The loop stops when
 * the stream ends, or when a step yields nothing because input or a preset dictionary is missing.
 * A DataFormatException is printed, and the bytes inflated before it are still returned.
 */
package com.dravovan.braingoing.message;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class ZLibUtils {

	/**
	 * Inflates zlib data. Data that stops inside the stream gives what it holds so far, so
	 * ClientInputThread2 can inflate a reply that is still arriving.
	 */
	public static byte[] decompressZlib(byte[] data) {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2 + 64);
		byte[] buffer = new byte[1024];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buffer);
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buffer, 0, n);
			}
		} catch (DataFormatException e) {
			e.printStackTrace();
		} finally {
			// Frees the inflater's native memory on every path.
			inflater.end();
		}
		return out.toByteArray();
	}
}
