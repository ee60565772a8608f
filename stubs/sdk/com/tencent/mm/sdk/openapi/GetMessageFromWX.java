/*
 * Stand-in for the WeChat SDK's request from WeChat (WeChat opens the app asking for content) and
 * the app's answer to it. The request's transaction travels in the launch extras.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class GetMessageFromWX {
	public static final String KEY_TRANSACTION = "wx_transaction";

	public static class Req {
		public String transaction;

		public Req(Bundle bundle) {
			transaction = bundle.getString(KEY_TRANSACTION);
		}
	}

	public static class Resp {
		public String transaction;
		public WXMediaMessage message;
	}
}
