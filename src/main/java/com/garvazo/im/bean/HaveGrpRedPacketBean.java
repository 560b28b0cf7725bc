/*
 * Holder for one claimable group red packet message. Besides sender, packet ID, amount, message
 * and time, it carries the group ID, a packet type, the group total, the number of parts and draw
 * state with its time. Every value is an unchecked String, so totals, parts and type codes must be
 * parsed by callers. Fields have package access, so classes in this package can bypass the
 * accessors.
 */
package com.garvazo.im.bean;

/**
 * 群红包能抢的群红包消息解析bean
 *
 */
public class HaveGrpRedPacketBean {
	String fromID;
	String groupID;
	String redPacketID;
	String money;
	String msg;
	/**
	 * Type code kept as raw text; no set of values is enforced here.
	 */
	String redpacketType;
	String groupMoney;
	String parts;
	String time;
	String draw;
	String drawtime;
	
	public String getGroupMoney() {
		return groupMoney;
	}
	public void setGroupMoney(String groupMoney) {
		this.groupMoney = groupMoney;
	}
	public String getDraw() {
		return draw;
	}
	public void setDraw(String draw) {
		this.draw = draw;
	}
	public String getDrawtime() {
		return drawtime;
	}
	public void setDrawtime(String drawtime) {
		this.drawtime = drawtime;
	}
	public String getFromID() {
		return fromID;
	}
	public void setFromID(String fromID) {
		this.fromID = fromID;
	}
	public String getGroupID() {
		return groupID;
	}
	public void setGroupID(String groupID) {
		this.groupID = groupID;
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
	public void setMoney(String money) {
		this.money = money;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getRedpacketType() {
		return redpacketType;
	}
	public void setRedpacketType(String redpacketType) {
		this.redpacketType = redpacketType;
	}
	public String getParts() {
		return parts;
	}
	public void setParts(String parts) {
		this.parts = parts;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
