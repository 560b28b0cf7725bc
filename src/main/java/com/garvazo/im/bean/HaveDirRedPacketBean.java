/*
 * Holder for one claimable personal red packet message: sender ID, packet ID, amount, message,
 * time, and draw state with its time. All values are Strings set one by one through setters, so
 * none is checked or converted. Package access lets this package touch fields directly.
 */
package com.garvazo.im.bean;

/**
 * 能抢的个人红包消息解析bean
 *
 */
public class HaveDirRedPacketBean{
	String fromID;
	String redPacketID;
	String money;
	String msg;
	String time;
	String draw;
	String drawtime;
	public String getFromID() {
		return fromID;
	}
	public void setFromID(String fromID) {
		this.fromID = fromID;
	}
	public String getRedPacketID() {
		return redPacketID;
	}
	public void setRedPacketID(String redPacketID) {
		this.redPacketID = redPacketID;
	}
	public String getMoney() {
		return money;
	}
	public String getDrawtime() {
		return drawtime;
	}
	public void setDrawtime(String drawtime) {
		this.drawtime = drawtime;
	}
	public String getDraw() {
		return draw;
	}
	public void setDraw(String draw) {
		this.draw = draw;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
}
