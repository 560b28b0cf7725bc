package com.garvazo.im.socket;

import java.net.Socket;

/**
 * 提供外部接口获取对应保持的Socket
 *
 */
public class CommonSocket {

	public CommonSocket() {
	}
	
	/**
	 * 直接根据唯一标识符获取该Socket
	 * @param name
	 * @return
	 */
	@SuppressWarnings("finally")
	public static Socket getSocketByName(String name){
		// Returns a new socket for a name that is not kept alive, and the kept socket after a
		// successful probe. Returns null when the name is unknown, its lock entry is missing or
		// "1", or the probe fails. A returned kept socket is left locked at "1"; after a failed
		// probe the name stays "1" until InitSocket has reconnected it, as in CheckThread.
		SocketCui socket = null;
		boolean isHave = false;
		boolean isKeep = false;
		for(SocketEntity socketEntity:SocketKeep.socketEntityList){
			if(socketEntity!=null&&socketEntity.getName().equals(name)){
				isHave = true;
				if(socketEntity.isKeepConn()){
					isKeep = true;
				}
				break;
			}
		}
		if(isHave){
			if(!isKeep){//没有保持，直接初始化
				return initSocketByName(name);
			}else{
				
				String isLock = SocketKeep.socketIsLock.get(name);
				if(isLock!=null){
					if(!"1".equals(isLock)){
						SocketKeep.socketIsLock.put(name,"1");
					}else{
						return null;
					}
					socket = SocketKeep.socketMap.get(name);
					try{
						socket.sendUrgentData(255);
					}catch(Exception e){
						new Thread(new InitSocket(name)).start();
						return null;
					}
				}
			}
		}
		return socket;
	}
	
	@SuppressWarnings("finally")
	private static Socket initSocketByName(String name){
		SocketCui socket = null;
		// If several entries share the name, the last one connected wins.
		for(SocketEntity socketEntity:SocketKeep.socketEntityList){
			if(socketEntity!=null&&socketEntity.getName().equals(name)){
				try{
					socket = new SocketCui(socketEntity.getIp(),socketEntity.getPort());
					socket.setSoTimeout(0);
					socket.setKeepAlive(true);
					socket.sendUrgentData(255);
				}catch(Exception e){
					socket = null;
				}
			}
		}
		return socket;
	}
}
