package com.garvazo.im.bean;

/**
 * 视频信息实体
 */
public class VideoEntity {

	/**
	 * 压缩后路径
	 */
	public String filePath;// 压缩后路径
	/**
	 * 缩略图id
	 */
	public int ID;// 缩略图id
	/**
	 * All fields are public and mutable. Nothing keeps duration or size non-negative.
	 */
	public int duration;// 视频长度
	public int size;// 空间压缩后的大小
	public String title;// 文件名字

}
