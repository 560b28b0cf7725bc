/*
 * Serializable bean with a title and an img_1 string, read and written only through its getters
 * and setters, and toString renders both fields on one bracketed line.
 */
package com.dravovan.braingoing.main.Data;

import java.io.Serializable;

public class PPTBaseData implements Serializable{

	private String title;
	private String img_1;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setImg_1(String img_1) {
		this.img_1 = img_1;
	}

	public String getImg_1() {
		return img_1;
	}

	@Override
	public String toString() {
		return "PPTBaseData [title=" + title + ", img_1=" + img_1 + "]";
	}

	
}
