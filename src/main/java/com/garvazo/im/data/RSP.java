/*
 * Abstract base for server replies: it holds the command, session ID, integer result and error
 * code, and subclasses fill them by implementing parseXML.
 */
package com.garvazo.im.data;

public abstract class RSP 
{
	/**
	 * Values for result. An int field starts at 0, so a reply that has not been parsed reads as
	 * RESULT_FAIL.
	 */
	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_FAIL = 0;
	
	protected String cmd;					//指令
	protected String sessionID;			//会话ID
	protected int result;					//结果
	protected String errorCode;					//错误码

	public RSP()
	{
		
	}
	
	public RSP(String cmd, String sessionID)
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
	
	public void setResult(int result)
	{
		this.result = result;
	}
	
	public int getResult()
	{
		return result;
	}
	
	public void setErrorCode(String errorcode)
	{
		this.errorCode = errorcode;
	}
	
	public String getErrorCode()
	{
		return errorCode;
	}
	
	public abstract void parseXML(String xml);
}
