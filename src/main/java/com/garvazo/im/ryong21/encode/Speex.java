/*
 * Wraps the native speex library. init() loads it and opens the coder at compression level 8. A
 * load failure is only printed, so the native open call then throws UnsatisfiedLinkError.
 */
package com.garvazo.im.ryong21.encode;

public class Speex
{
	private static final int DEFAULT_COMPRESSION = 8;

	public void init()
	{
		load();
		open(DEFAULT_COMPRESSION);

	}


	private void load()
	{
		try
		{
			System.loadLibrary("speex");
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	public native int open(int compression);

	public native int decode(byte[] encoded, short[] lin, int size);

	public native int encode(short[] lin, int offset, byte[] encoded, int size);

	public native int getFrameSize();

	public native void close();
	
	
}
