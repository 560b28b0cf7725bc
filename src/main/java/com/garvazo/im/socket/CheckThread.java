/*
 * Loops forever, probing every kept-alive socket in SocketKeep. For each, it sets the name's lock
 * to "1" and skips names already "1", then sends urgent byte 255 and resets the lock to "0". If
 * the send fails, it starts an InitSocket thread, and the lock stays "1" until that thread
 * reconnects.
 */
package com.garvazo.im.socket;

/**
 * 程序防止在网络较差的情况下造成断线
 *
 */
public class CheckThread implements Runnable{

	public CheckThread() {
	}
	public void run() {
		while(true){
			for(SocketEntity socketEntity:SocketKeep.socketEntityList){
				if(socketEntity!=null&&socketEntity.isKeepConn()){
					String isLock = SocketKeep.socketIsLock.get(socketEntity.getName());
					if(!"1".equals(isLock)){
						SocketKeep.socketIsLock.put(socketEntity.getName(),"1");
					}else{
						continue;
					}
					SocketCui cui = SocketKeep.socketMap.get(socketEntity.getName());
					try{
						cui.sendUrgentData(255);
						SocketKeep.socketIsLock.put(socketEntity.getName(),"0");
					}catch(Exception e){
						new Thread(new InitSocket(socketEntity.getName())).start();
					}
				}
			}
			try{
				// commonCheckTime is in seconds, so a value of 30 sleeps 30000 ms between rounds.
				Thread.sleep(SocketKeep.commonCheckTime*1000);
			}catch(Exception e){
				
			}
		}
	}

}
