/*
 * Holds one ranking row as four display strings. InviterRankAdapter sets each one into a text view
 * unchanged.
 */
package com.dravovan.braingoing.main.Data;

/**
 * One row of the inviter ranking: rank, name, masked phone number and number of users invited.
 */
public class InviterRankData {

	private String rank;
	private String name;
	/**
	 * Displayed in the phoneNumber column by InviterRankAdapter.
	 */
	private String inviterNum;
	private String num;

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getRank() {
		return rank;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setInviterNum(String inviterNum) {
		this.inviterNum = inviterNum;
	}

	public String getInviterNum() {
		return inviterNum;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getNum() {
		return num;
	}
}
