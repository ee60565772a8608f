/*
 * Stand-in for the WeChat SDK's factory. Its API keeps what it was given where a run can read it
 * (the registered id, the last request and the last response) and reports success; nothing leaves
 * the device.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static String registeredAppId;
	public static SendMessageToWX.Req lastReq;
	public static GetMessageFromWX.Resp lastResp;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				registeredAppId = id;
				return true;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				lastReq = req;
				return true;
			}

			public boolean sendResp(GetMessageFromWX.Resp resp) {
				lastResp = resp;
				return true;
			}
		};
	}
}
