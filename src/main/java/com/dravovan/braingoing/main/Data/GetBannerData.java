/*
 * Wraps a status and msg around Data, which holds a list of Urls entries, each with a slide name,
 * picture and link string.
 */
package com.dravovan.braingoing.main.Data;

import java.util.List;

public class GetBannerData {

	public String status;
	public String msg;

	public Data data;

	public class Data {

		public List<Urls> urls;
	}

	public class Urls {
		public String slide_name;
		public String slide_pic;
		public String slide_url;
	}
}
