/*
 * Wraps a list of TextMsg items, which is null until setList is called.
 */
package com.garvazo.im.bean;

import java.util.List;

public class ChatTextMsg {
	private List<TextMsg> list;

	public List<TextMsg> getList() {
		return list;
	}

	public void setList(List<TextMsg> list) {
		this.list = list;
	}
}
