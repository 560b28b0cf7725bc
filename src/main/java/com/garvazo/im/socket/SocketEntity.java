/*
 * All values are fixed at construction and there are no setters, so changing an endpoint means
 * building a new SocketEntity.
 */
package com.garvazo.im.socket;

/**
 * 一个命名的Socket端点：名称、地址、端口，以及是否由CheckThread保持连接
 */
public class SocketEntity {

	private String name;
	private String ip;
	private int port;
	private boolean keepConn;

	public SocketEntity(String name, String ip, int port, boolean keepConn) {
		this.name = name;
		this.ip = ip;
		this.port = port;
		this.keepConn = keepConn;
	}

	public String getName() {
		return name;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public boolean isKeepConn() {
		return keepConn;
	}
}
