/*
 * Response envelope whose Data carries an order_id and a notifyurl string next to the status and
 * msg.
 */
package com.dravovan.braingoing.main.Data;

public class PayData {


	public String status;
	public String msg;
	public Data data;

	public class Data {
		public String order_id;

		public String notifyurl;
	}
}
