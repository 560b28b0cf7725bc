/*
 * Abstract base for outgoing requests: it holds a command and a session ID, and each subclass
 * turns itself into XML through createXML.
 */
package com.garvazo.im.data;

public abstract class REQ 
{
	protected String cmd;					//指令
	protected String sessionID;						//会话ID
	

	public REQ()
	{
		
	}
	
	public REQ(String cmd, String sessionID)
	{
		this.cmd = cmd;
		this.sessionID = sessionID;		
	}
	
	public void setSessionID(String sessionid)
	{
		sessionID = sessionid;
	}
	
	public String getSessionID()
	{
		return sessionID;
	}
	
	public void setCMD(String cmd)
	{
		this.cmd = cmd;
	}
	
	public String getCMD()
	{
		return cmd;
	}
	
	public abstract String createXML();
}
