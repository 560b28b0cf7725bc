/*
 * Callback that ClientInputThread2 invokes on its own reading thread with each reply string.
 */
package com.dravovan.braingoing.message;

public interface MessageListener2 {
	public void Message(String msg);

}
