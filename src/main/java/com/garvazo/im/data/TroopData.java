/*
 * Serializable holder for a group's number, name and signature, plus two ImageView references for
 * its icon and status.
 */
package com.garvazo.im.data;

import android.widget.ImageView;

import java.io.Serializable;

public class TroopData implements Serializable {
	private int troopId;// 群号
	private String troopName;// 群名称
	private String troopSignature;// 群签名
	/**
	 * Marked transient so serialization skips the two views. After deserialization both are null
	 * and must be set again.
	 */
	private transient ImageView troopIcon;// 群头像
	private transient ImageView troopStateIcon;// 群状态
	/**
	 * A fixed version ID lets saved or passed copies still deserialize after compatible changes to
	 * the class.
	 */
	private static final long serialVersionUID = 1L;// 指定了JVM对象的序列化ID

	public int getTroopId() {
		return troopId;
	}

	public void setTroopId(int troopId) {
		this.troopId = troopId;
	}

	public TroopData() {
		super();
	}

	/**
	 * The signature stays null until setTroopSignature is called.
	 */
	public TroopData(int troopId, String troopName) {
		super();
		this.troopId = troopId;
		this.troopName = troopName;
	}

	public String getTroopName() {
		return troopName;
	}

	public void setTroopName(String troopName) {
		this.troopName = troopName;
	}

	public String getTroopSignature() {
		return troopSignature;
	}

	public void setTroopSignature(String troopSignature) {
		this.troopSignature = troopSignature;
	}

	public ImageView getTroopIcon() {
		return troopIcon;
	}

	public void setTroopIcon(ImageView troopIcon) {
		this.troopIcon = troopIcon;
	}

	public ImageView getTroopStateIcon() {
		return troopStateIcon;
	}

	public void setTroopStateIcon(ImageView troopStateIcon) {
		this.troopStateIcon = troopStateIcon;
	}
}
