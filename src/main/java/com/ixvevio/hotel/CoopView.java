/*
 * Shows one screen of partner booking links for the category number passed in the "c_go_lb" extra,
 * values 1 to 5. In onCreate that number sets the title and link labels, and it decides whether
 * the third link is shown. It also wires one click handler per link, and each handler picks a URL
 * from the same number. Every link goes through callopenwebtwo, which checks the network and
 * starts coopwebmain with the URL. A shared loading overlay is shown while the web screen starts
 * and is hidden again one second later.
 */
package com.ixvevio.hotel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CoopView extends Activity {

	private View loadshowFramelayout = null;
	private int c_cur_lb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无需标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coopview);
		// 将当前Activity加入pubapplication管理
		pubapplication.getInstance().addActivity(this);
		// 取得上一界面传过来的参数
		Bundle extras = this.getIntent().getExtras();
		// The category is read once here, and the click handlers later read the field rather than
		// re-reading the intent. A value outside 1 to 5 leaves the layout's own texts in place and
		// makes every link handler pass an empty URL.
		c_cur_lb = extras.getInt("c_go_lb");
		// 读取等待控件
		loadshowFramelayout = super.getLayoutInflater().inflate(
				R.layout.loadshow, null);
		RelativeLayout lydxview_RLayout = (RelativeLayout) findViewById(R.id.lydxview_RLayout);
		// The overlay fills the whole RelativeLayout, so when it is visible it covers the links
		// beneath it.
		lydxview_RLayout.addView(loadshowFramelayout, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// The overlay stays hidden until closeloadshowpar(true) runs on a link click.
		loadshowFramelayout.setVisibility(View.GONE);
		// 取得控件句柄，并设置相应控件
		TextView txt_coopview_title = (TextView) findViewById(R.id.txt_coopview_title);
		TextView txt_coopview_xc = (TextView) findViewById(R.id.txt_coopview_xc);
		TextView txt_coopview_tc = (TextView) findViewById(R.id.txt_coopview_tc);
		// Each case sets the screen title and the labels of the first two links. The same numbers
		// are used again in the URL switches below.
		switch (c_cur_lb) {
		case 1:
			txt_coopview_title.setText("酒店预订");
			txt_coopview_xc.setText("携程酒店预订");
			txt_coopview_tc.setText("同程酒店预订");
			break;
		case 2:
			txt_coopview_title.setText("门票预订");
			txt_coopview_xc.setText("携程门票预订");
			txt_coopview_tc.setText("同程门票预订");
			break;
		case 3:
			txt_coopview_title.setText("机票预订");
			txt_coopview_xc.setText("携程机票预订");
			txt_coopview_tc.setText("同程机票预订");
			break;
		case 4:
			txt_coopview_title.setText("火车票预订");
			txt_coopview_xc.setText("携程火车票预订");
			txt_coopview_tc.setText("同程火车票查询");
			break;
		case 5:
			txt_coopview_title.setText("团购预订");
			txt_coopview_xc.setText("携程团购预订");
			txt_coopview_tc.setText("同程团购预订");
			break;
		}
		// 携程跳转
		LinearLayout lay_coopview_xc = (LinearLayout) findViewById(R.id.lay_coopview_xc);
		// The first partner's URLs carry identifier parameters in the query string. Case 3 also
		// fixes city parameters in its URL.
		lay_coopview_xc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String tmp_url = "";
				switch (c_cur_lb) {
				case 1:// 携程酒店
					tmp_url = "http://m.ctrip.com/html5/Hotel/?sourceid=&allianceid=ALLIANCE_ID&sid=SID&ouid=";
					break;
				case 2:// 携程门票
					tmp_url = "http://m.ctrip.com/webapp/ticket/?sourceid=&allianceid=ALLIANCE_ID&sid=SID&ouid=";
					break;
				case 3:// 携程机票
					tmp_url = "http://m.ctrip.com/html5/market/flight.html?dcity=%E5%8C%97%E4%BA%AC&acity=%E4%B8%8A%E6%B5%B7&sourceid=&allianceid=ALLIANCE_ID&sid=SID&ouid=";
					break;
				case 4:// 携程车票
					tmp_url = "http://m.ctrip.com/html5/trains/?sourceid=&allianceid=ALLIANCE_ID&sid=SID&ouid=";
					break;
				case 5:// 携程团购
					tmp_url = "http://m.ctrip.com/html5/tuan/city_shanghai/?sourceid=&allianceid=ALLIANCE_ID&sid=SID&ouid=";
					break;
				}
				callopenwebtwo(tmp_url);
			}
		});
		// 同程跳转
		LinearLayout lay_coopview_tc = (LinearLayout) findViewById(R.id.lay_coopview_tc);
		// The second partner's URLs differ only in path and share the same refid parameter.
		lay_coopview_tc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String tmp_url = "";
				switch (c_cur_lb) {
				case 1:// 同程酒店
					tmp_url = "http://m.ly.com/hotel/?refid=REF_ID";
					break;
				case 2:// 同程门票
					tmp_url = "http://m.ly.com/scenery/?refid=REF_ID";
					break;
				case 3:// 同程机票
					tmp_url = "http://m.ly.com/flight/?refid=REF_ID";
					break;
				case 4:// 同程车票
					tmp_url = "http://m.ly.com/pub/train/?refid=REF_ID";
					break;
				case 5:// 同程团购
					tmp_url = "http://m.ly.com/tuan/hotel/list_321.html?refid=REF_ID";
					break;
				}
				callopenwebtwo(tmp_url);
			}
		});
		// zhuna酒店跳转
		LinearLayout lay_coopview_zn = (LinearLayout) findViewById(R.id.lay_coopview_zn);
		// Only category 1 shows the third link. Its handler builds a URL only for case 1, and as
		// the link is gone for other categories it is not clicked then.
		if (c_cur_lb == 1) {
			lay_coopview_zn.setVisibility(View.VISIBLE);
		} else {
			lay_coopview_zn.setVisibility(View.GONE);
		}
		lay_coopview_zn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String tmp_url = "";
				switch (c_cur_lb) {
				case 1:// zhuna酒店
					tmp_url = "http://m.zhuna.cn/?agent_id=AGENT_ID";
					break;
				}
				callopenwebtwo(tmp_url);
			}
		});
		// 按钮返回
		ImageView btn_coopview_goback = (ImageView) findViewById(R.id.btn_coopview_goback);
		// The back and exit buttons both just finish this activity and do the same thing.
		btn_coopview_goback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CoopView.this.finish();
			}
		});
		// 按钮退出
		ImageView btn_coopview_exit = (ImageView) findViewById(R.id.btn_coopview_exit);
		btn_coopview_exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CoopView.this.finish();
			}
		});

	}

	/***********************************************************************
	 * 广告页面跳转函数
	 * 
	 * <br>
	 * 方法说明：打开webview，显示广告或者其他网页。
	 * 
	 * <br>
	 * 输入参数：String c_url 要显示的网页地址
	 * 
	 * 返回类型：void
	 */
	private void callopenwebtwo(String c_url) {
		// 检测是否有网络
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			// 打开等待
			closeloadshowpar(true);

			// Reached only when pubapplication reports a network. Otherwise the net_message toast
			// is shown and nothing opens. The URL goes to coopwebmain under the key "c_cur_url".
			Intent intent = new Intent();
			intent.setClass(CoopView.this, coopwebmain.class);
			Bundle bundle = new Bundle();
			bundle.putString("c_cur_url", c_url);
			intent.putExtras(bundle);
			startActivity(intent);

			// 延时关闭等待
			closeloadshowpar(false);

		} else {
			((pubapplication) getApplication())
					.showpubToast(getResources().getString(R.string.net_message));
		}
	}

	/***********************************************************************
	 * 读取比较慢的提示关闭函数
	 * 
	 * <br>
	 * 方法说明：显示/隐藏 读取层界面
	 * 
	 * <br>
	 * 输入参数：boolean b_flag 是否显示true显示 false关闭
	 * 
	 * 返回类型：void
	 */
	private void closeloadshowpar(boolean b_flag) {
		// true shows the overlay at once. false does not hide it right away; it posts a hide on a
		// new Handler that runs 1000 ms later on the calling thread's looper. startActivity
		// returns at once, so the overlay stays visible for about a second over this screen. Each
		// false call schedules its own hide, and nothing is counted.
		if (b_flag) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
		} else {
			// 关闭提示
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				public void run() {
					// 关闭提示
					loadshowFramelayout.setVisibility(View.GONE);
				}
			}, 1000);
		}
	}
}
