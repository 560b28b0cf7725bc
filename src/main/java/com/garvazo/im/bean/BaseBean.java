/*
 * Base for response beans: a public integer code and message text.
 */
package com.garvazo.im.bean;

public class BaseBean {
    public int code;
	public String msg;
}
