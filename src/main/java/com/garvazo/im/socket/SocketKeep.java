package com.garvazo.im.socket;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 保持连接的Socket登记表：CommonSocket、CheckThread和InitSocket共用
 */
public class SocketKeep {

	/** The named endpoints. CheckThread walks this list while others may add to it. */
	public static List<SocketEntity> socketEntityList = new CopyOnWriteArrayList<SocketEntity>();

	/** Kept sockets by name, put by InitSocket. */
	public static Map<String, SocketCui> socketMap = new ConcurrentHashMap<String, SocketCui>();

	/** "1" while a name's socket is in use or being probed, "0" when it is free. */
	public static Map<String, String> socketIsLock = new ConcurrentHashMap<String, String>();

	/** Seconds between two CheckThread probes. */
	public static int commonCheckTime = 10;
}
