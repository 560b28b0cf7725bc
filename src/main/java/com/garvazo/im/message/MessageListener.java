/*
 * ClientInputThread calls this callback with each reply it decodes.
 */
package com.garvazo.im.message;

/**
 * 用来处理监听客户端信息的监听器
 * 
 * 
 */
public interface MessageListener {
	public void Message(String message);
}
