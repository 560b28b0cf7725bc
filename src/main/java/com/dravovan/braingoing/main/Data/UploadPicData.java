/*
 * Envelope whose data is a PicUrl object holding a single pic string, next to msg and status.
 */
package com.dravovan.braingoing.main.Data;

public class UploadPicData {


	public String msg;

	public PicUrl data;
	public String status;

	public class PicUrl {
		public String pic;
	}
}
