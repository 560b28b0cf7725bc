/*
 * A Socket subclass that connects while it is being constructed, throwing IOException on failure,
 * and that also carries a name nothing in this class reads.
 */
package com.garvazo.im.socket;

import java.io.IOException;
import java.net.Socket;

/**
 * 带名称的Socket，构造时即连接到ip:port
 */
public class SocketCui extends Socket {

	private String name;

	public SocketCui(String ip, int port) throws IOException {
		super(ip, port);
	}

	public void setName(String name) {
		this.name = name;
	}
}
