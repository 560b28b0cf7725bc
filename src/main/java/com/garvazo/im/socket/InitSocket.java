/*
 * Reconnects one named kept-alive socket. The constructor finds the matching SocketEntity, and
 * run() retries every 2 seconds until a new SocketCui connects and answers an urgent-data probe.
 * It then stores that socket in SocketKeep.socketMap and unlocks the name with "0", which lets
 * CheckThread and CommonSocket probe it again.
 */
package com.garvazo.im.socket;

public class InitSocket implements Runnable{

	/**
	 * Static, so one value is shared by every instance and stays true once any constructor
	 * matches.
	 */
	private static boolean isHave = false;
	private SocketEntity socketEntity = null;
	private String name;
	public InitSocket(String name) {
		this.name = name;
		for(SocketEntity socketEntity:SocketKeep.socketEntityList){
			if(socketEntity!=null&&socketEntity.isKeepConn()&&socketEntity.getName().equals(name)){
				setSocketEntity(socketEntity);
				isHave = true;
			}
		}
	}
	@SuppressWarnings("finally")
	public void run() {
		boolean flag = true;
		if(isHave){
			while(flag){
				SocketCui socket = null;
				try{
					socket = new SocketCui(getSocketEntity().getIp(),getSocketEntity().getPort());
					// Socket设置为持久连接状态
				    socket.setSoTimeout(0);
				    socket.setKeepAlive(true);
					socket.setName(name);
					socket.sendUrgentData(255);
				}catch(Exception e){
					socket = null;
				}
				if(socket!=null){
					SocketKeep.socketMap.put(getSocketEntity().getName(), socket);
					SocketKeep.socketIsLock.put(getSocketEntity().getName(), "0");
					flag = false;
				}
				try{
					// The sleep also runs after the successful pass, so run() returns about 2
					// seconds after storing the socket.
					Thread.sleep(2000);
				}catch(Exception e){
					
				}
			
			}
		}
	}
	public SocketEntity getSocketEntity() {
		return socketEntity;
	}
	public void setSocketEntity(SocketEntity socketEntity) {
		this.socketEntity = socketEntity;
	}
}
