/*
 * Holds no state and has only an empty constructor.
 */
package com.garvazo.im.socket;

public class MySocket {

	public MySocket() {
		
	}
	
}
