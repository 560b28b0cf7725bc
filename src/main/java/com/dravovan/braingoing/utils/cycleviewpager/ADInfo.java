/*
 * Holds one carousel banner as plain settable values; CycleViewPager passes the instance back to
 * its click listener, matched to the tapped page by list index.
 */
package com.dravovan.braingoing.utils.cycleviewpager;

/**
 * One banner of the carousel: its picture, its page link and its title.
 */
public class ADInfo {
	private String url;
	private String content;
	private String link;
	private String typeName;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
