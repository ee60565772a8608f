/*
 * Entry activity for WeChat requests: it saves the extras of the launching intent, or of any later
 * intent, both in a field and in the shared static pubapplication.weixin_bundle. On creation it
 * then opens mapshow with a fixed query and finishes itself. getTransaction reads the request's
 * transaction from the saved field.
 */
package com.ixvevio.hotel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvevio.hotel.R;
import com.ixvevio.hotel.mapshow;
import com.ixvevio.hotel.pubapplication;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class GetWXActivity extends Activity{
	private IWXAPI weixin_api;		
	private Bundle bundle;	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        weixin_api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");		
		// 获取微信发来的信息
		bundle=this.getIntent().getExtras();
		pubapplication.weixin_bundle=bundle;

		Intent intent = new Intent(this,mapshow.class);
		Bundle bundlex = new Bundle();
		bundlex.putString("c_areano", "4001");//城市编号
		bundlex.putString("c_areaname", "北京");//城市名称
		bundlex.putString("c_type", "");//关键字
		bundlex.putString("c_price", "");//价格
		bundlex.putString("c_gl", "0.02");//与中心点距离,公里
		// These are fixed start coordinates; the device's actual location is not read here.
		bundlex.putDouble("c_cur_lat", 39.906032805626275);
		bundlex.putDouble("c_cur_lng", 116.39765739440918);
		bundlex.putInt("c_lb", 1);// 传递列表或地图点
		bundlex.putInt("c_isdw", 1); //当前定位开关
		intent.putExtras(bundlex);
		startActivity(intent);
		finish();
    }
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 获取微信发来的信息
		bundle=intent.getExtras();
		pubapplication.weixin_bundle=bundle;
	}
	private String getTransaction() {
		// Rebuilds the WeChat request from the last saved bundle, which stays null until onCreate
		// or onNewIntent sets it.
		GetMessageFromWX.Req req = new GetMessageFromWX.Req(bundle);	   
		return req.transaction;
	}
}
