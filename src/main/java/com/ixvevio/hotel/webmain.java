/*
 * In-app web browser: loads the intent's c_cur_url with JavaScript on, keeps every link inside the
 * WebView, and makes both the on-screen back image and the device back key step back through
 * history before closing. When c_share is non-zero a share button offers WeChat moments, WeChat
 * chat or SMS, using c_share_url or, if that is empty, the page currently shown, with c_share_name
 * and c_share_text as title and description.
 */
package com.ixvevio.hotel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ixvevio.hotel.MMAlert.OnAlertSelectId;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * 网页浏览：c_cur_url 网页，c_zoom=1 显示缩放控件，c_share 非 0 时可分享
 */
public class webmain extends Activity {
	private WebView mWebView;
	private IWXAPI weixin_api;
	private String c_share_url = "";
	private String c_share_name = "";
	private String c_share_text = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webmain);
		pubapplication.getInstance().addActivity(this);

		Bundle bundle = getIntent().getExtras();
		String c_cur_url = bundle.getString("c_cur_url");
		// The empty default means an absent key never leaves these fields null, so length() and
		// concatenation below never see null.
		c_share_url = bundle.getString("c_share_url", "");
		c_share_name = bundle.getString("c_share_name", "");
		c_share_text = bundle.getString("c_share_text", "");
		weixin_api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");

		mWebView = (WebView) findViewById(R.id.web_wv1);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Zoom controls appear only when c_zoom is exactly 1; an absent key reads as 0.
		mWebView.getSettings().setBuiltInZoomControls(bundle.getInt("c_zoom") == 1);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing the address to another app.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.loadUrl(c_cur_url);

		ImageView web_go_back = (ImageView) findViewById(R.id.web_go_back);
		web_go_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goback();
			}
		});

		View btn_web_share = findViewById(R.id.btn_web_share);
		if (bundle.getInt("c_share") != 0) {
			btn_web_share.setVisibility(View.VISIBLE);
			btn_web_share.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					readsharefun();
				}
			});
		} else {
			btn_web_share.setVisibility(View.GONE);
		}
	}

	// 网页能后退则后退，否则关闭
	private void goback() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
			// Returning true consumes the back key, so default handling never finishes the
			// activity while the page can still go back.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 分享菜单，顺序同 R.array.send_share_item1：朋友圈、微信好友、短信
	private void readsharefun() {
		// Read when the menu opens, so without c_share_url the address is the page shown at that
		// moment, not the first one loaded.
		final String tmp_url = c_share_url.length() > 0 ? c_share_url : mWebView.getUrl();
		MMAlert.showAlert(this, getString(R.string.send_share),
				getResources().getStringArray(R.array.send_share_item1), null, new OnAlertSelectId() {
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
							sendweixin(tmp_url, SendMessageToWX.Req.WXSceneTimeline);
							break;
						case 1:
							sendweixin(tmp_url, SendMessageToWX.Req.WXSceneSession);
							break;
						case 2:
							Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:"));
							// Name, text and address are joined with no separator between them.
							sendIntent.putExtra("sms_body", c_share_name + c_share_text + tmp_url);
							sendIntent.setType("vnd.android-dir/mms-sms");
							startActivity(sendIntent);
							break;
						}
					}
				});
	}

	private void sendweixin(String tmp_url, int scene) {
		pubapplication application = (pubapplication) getApplication();
		// Stops before building a request when the WeChat package is not installed.
		if (!application.checkApkExist(this, "com.tencent.mm")) {
			application.showpubToast("您还没有安装微信，无法邀请好友！");
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = tmp_url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = c_share_name;
		msg.description = c_share_text;
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		// The app icon as a JPEG at quality 100; it is recycled once compressed.
		msg.thumbData = application.bmpToByteArray(thumb, true, 0, 100);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = application.weixin_buildTransaction("webpage");
		req.message = msg;
		req.scene = scene;
		weixin_api.sendReq(req);
	}
}
