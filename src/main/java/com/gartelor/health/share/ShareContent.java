package com.gartelor.health.share;

/**
 * 要分享的网页：标题、摘要、地址和图片地址。
 */
public class ShareContent {
	private String title;
	private String content;
	private String url;
	private String picUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
