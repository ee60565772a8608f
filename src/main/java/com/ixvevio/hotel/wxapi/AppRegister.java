/*
 * Registers this app with WeChat each time any broadcast reaches this receiver.
 */
package com.ixvevio.hotel.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
        // 将该app注册到微信
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        // The API is created without an app id, so registration supplies it here.
        api.registerApp("YOUR_WECHAT_APP_ID");    
    }	
}
