// Stand-in for Umeng share's BaseShareContent: title, text, image and link of one platform's share.
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {
	String title;
	String shareContent;
	UMediaObject shareMedia;
	String targetUrl;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareMedia(UMediaObject shareMedia) {
		this.shareMedia = shareMedia;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
