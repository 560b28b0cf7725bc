/*
 * String constants for RTMP and HTTP endpoints, a license key and a stream name, read directly as
 * static finals with no runtime configuration.
 */
package com.garvazo.im.cn.rtmp.conn;

public class NetConnectionConfig {
	public static final String VIDEO_SERVER = "rtmp://172.20.37.1/record";
	
	public static final String SHARED_DOC_IMAGE_URL = "http://192.168.1.112:8080/file-images-@id";
	public static final String FMS_SERVER = "rtmp://192.168.1.112/chart";
	public static final String RTMP_KEY = "YOUR-RTMP-LICENSE-KEY";
	
	public static final String STREAM_NAME = "video123456";
}
