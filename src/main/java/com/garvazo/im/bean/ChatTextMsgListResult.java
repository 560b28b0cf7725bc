/*
 * Carries a result flag, a type string and one ChatTextMsg with its TextMsg list, all as plain
 * settable fields; chatTextMsg stays null until it is set.
 */
package com.garvazo.im.bean;

public class ChatTextMsgListResult {
	private String type;
	private boolean result;
	private ChatTextMsg chatTextMsg;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public ChatTextMsg getChatTextMsg() {
		return chatTextMsg;
	}

	public void setChatTextMsg(ChatTextMsg chatTextMsg) {
		this.chatTextMsg = chatTextMsg;
	}
}
