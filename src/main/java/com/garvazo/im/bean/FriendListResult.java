/*
 * Wraps a list of Friend entries, which stays null until setFriends is called.
 */
package com.garvazo.im.bean;

import java.util.ArrayList;

public class FriendListResult {
	private ArrayList<Friend> friends;

	public ArrayList<Friend> getFriends() {
		return friends;
	}

	public void setFriends(ArrayList<Friend> friends) {
		this.friends = friends;
	}
}
