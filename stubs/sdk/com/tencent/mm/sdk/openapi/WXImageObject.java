/*
 * Stand-in for the WeChat SDK's picture message content: a local file or an address.
 */
package com.tencent.mm.sdk.openapi;

public class WXImageObject {
	public String imagePath;
	public String imageUrl;

	public void setImagePath(String path) {
		imagePath = path;
	}
}
