/*
 * Carries one share's picture path, text and numeric type, all set by the constructor.
 */
package com.zenranex.comm.http.bean;

public class WeiboBean {
	public String sharePicPath;
	public String shareText;
	public int shareType; 
	
	public WeiboBean(String sharePicPath, String shareText, int shareType) {
		this.sharePicPath = sharePicPath;
		this.shareText = shareText;
		this.shareType = shareType;
	}

}
