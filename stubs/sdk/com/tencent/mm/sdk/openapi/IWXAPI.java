/*
 * Stand-in for the WeChat SDK's API (WeChat is a host app, not rebuilt here).
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);

	boolean sendResp(GetMessageFromWX.Resp resp);
}
