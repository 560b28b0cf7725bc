/*
 * A process-wide TIM message listener that republishes every incoming message to Observable
 * subscribers.
 */
package com.dravovan.braingoing.presentation.event;

import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * Hands every new TIM message to the observers (chat screens, the conversation list). A null
 * message only asks them to refresh.
 */
public class MessageEvent extends Observable implements TIMMessageListener {

	private static MessageEvent instance;

	private MessageEvent() {
		// Registering here means the first getInstance call starts the listening.
		TIMManager.getInstance().addMessageListener(this);
	}

	/**
	 * synchronized, so threads racing to the first call still share one listener.
	 */
	public static synchronized MessageEvent getInstance() {
		if (instance == null) {
			instance = new MessageEvent();
		}
		return instance;
	}

	@Override
	public boolean onNewMessages(List<TIMMessage> list) {
		for (TIMMessage message : list) {
			onNewMessage(message);
		}
		return false;
	}

	public void onNewMessage(TIMMessage message) {
		// Without setChanged, Observable would drop the notification.
		setChanged();
		notifyObservers(message);
	}
}
