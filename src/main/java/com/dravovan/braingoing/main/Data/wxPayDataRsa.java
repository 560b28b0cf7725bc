/*
 * Holds a server reply: status, msg, and a data block of payment-request fields as strings.
 */
package com.dravovan.braingoing.main.Data;

public class wxPayDataRsa {


	public String status;
	public String msg;
	public Data data;

	public class Data {
		public String appid;
		public String partnerid;
		public String prepayid;
		public String noncestr;
		public String timestamp;
		public String packageValue;
		public String sign;
	}
}
