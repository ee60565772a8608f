/*
 * Hosts a WebView that browses partner pages, starting from the URL passed in the launching
 * intent's extras, with a back button, an exit button and a full-screen loading overlay. The
 * WebViewClient checks each navigation. Some URLs are sent to the application's stored
 * c_web_tmp_url. Download links either open an installed companion app or start an APK download,
 * and its completion broadcast leads to installation. Links followed from listing pages open in
 * coopwebshow, and the rest load in place. c_cur_tmp_url tracks the shown page so back and exit
 * can tell whether it is on exit_url or error_url.
 */
package com.ixvevio.hotel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;

public class coopwebmain extends Activity {
    private WebView mWebmainView = null;
    private View loadshowFramelayout =null;
    final Context myWebMsgApp = this;
    
    /**
     * c_cur_tmp_inurl keeps the URL the activity was opened with and is the value funjumpexit
     * saves, while c_cur_tmp_url follows navigation and drives the icon and exit decisions.
     */
    private String c_cur_tmp_inurl = "";
    private String c_cur_tmp_url = "";
    /**
     * A page whose URL contains exit_url gets the btn_back_selector and filter_cancel icons, and
     * leaving from it (or from error_url) finishes without saving go_url.
     */
    private String exit_url="http://m.hotelapp.example/coop/";
    private String error_url="file:///android_asset/error.html";
    
    ImageView btn_coopweb_exit;
    ImageView webbackBtn;
    /**
     * Created lazily by jiebanapkdownhint and unregistered in onDestroy only when non-null.
     */
    private Jieban_Receiver jiebanReceiver = null; //下载完成的广播接收，只注册一次
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题栏
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.coopwebmain);
    	
		 //添加activity到activity集合
        pubapplication.getInstance().addActivity(this);
        //以下获取主函数传递过来的URL地址参数
        String c_cur_url = this.getIntent().getExtras().getString("c_cur_url");  //获取页面地址
        // A null extra becomes an empty string so the indexOf checks in onInit have a non-null
        // receiver, and both tracking fields then stay empty.
        if (c_cur_url==null) {
        	c_cur_url = "";
        } else {
        	c_cur_tmp_inurl = c_cur_url;
        	c_cur_tmp_url = c_cur_url;
        }
        
        onInit(c_cur_url);
    }
    /**
     * Builds the overlay and buttons, installs the clients and settings, then loads tmp_url.
     * btn_coopweb_exit must be assigned before the final icon update, which dereferences it.
     */
    private void onInit(String tmp_url)
    {
    	
    	final RelativeLayout coopwebmain_RLayout = (RelativeLayout)this.findViewById(R.id.coopwebmain_RLayout);        //获得外布局   
		// The loadshow overlay is added on top of the existing layout and starts hidden, and
		// closeloadshowpar and onPageStarted toggle it.
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);   //获得内容显示布局
		coopwebmain_RLayout.addView(loadshowFramelayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		
		mWebmainView=(WebView)this.findViewById(R.id.coop_web_wv);
		webbackBtn = (ImageView)this.findViewById(R.id.btn_coopweb_goback);
    	webbackBtn.setOnClickListener(new View.OnClickListener() {
    		// Icons are chosen from c_cur_tmp_url before navigating, so they reflect the page
    		// being left rather than the one being returned to.
    		public void onClick(View v) {
    			//修改按钮颜色样式
    			if (c_cur_tmp_url.indexOf(exit_url) >=0)
    			{
    				webbackBtn.setImageResource(R.drawable.btn_back_selector);
        			btn_coopweb_exit.setImageResource(R.drawable.filter_cancel);
    			}
    			else {
    				webbackBtn.setImageResource(R.drawable.nav_transparent);
        			btn_coopweb_exit.setImageResource(R.drawable.filter_cancel_lit);
    			}
				
				// Going back inside the WebView needs both network and history, and otherwise the
				// click acts exactly like the exit button.
				if(((pubapplication) coopwebmain.this.getApplication()).isNetworkAvailable() && mWebmainView.canGoBack())
				{
					if ((c_cur_tmp_url.indexOf(exit_url) >=0) || (c_cur_tmp_url.indexOf(error_url) >=0)) {
						finish();
					}
					else {
						// Entry currentIndex-1 is the previous history item: at index 3 it reads
						// entry 2's URL, which becomes the tracked page before goBack runs.
						c_cur_tmp_url = mWebmainView.copyBackForwardList().getItemAtIndex(mWebmainView.copyBackForwardList().getCurrentIndex() - 1).getUrl(); //后退的目标页，goBack是异步的
						mWebmainView.goBack();
						// The overlay shown here is hidden again by onPageFinished after its 1000
						// ms delay.
						closeloadshowpar(true,1000);
					}
				}
    			else {
    				funjumpexit();
        		}
    		}
    	});
    	btn_coopweb_exit = (ImageView)this.findViewById(R.id.btn_coopweb_exit);
    	btn_coopweb_exit.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			funjumpexit();
    		}
    	});
    	
		WebViewClient wvc=new WebViewClient(){
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// about:blank is left to the WebView itself and skips the icon update.
				if(url.equalsIgnoreCase("about:blank"))  {
					return false;
               }
				//修改按钮颜色样式
    			if (url.indexOf(exit_url) >=0)
    			{
    				webbackBtn.setImageResource(R.drawable.btn_back_selector);
        			btn_coopweb_exit.setImageResource(R.drawable.filter_cancel);
    			}
    			else {
    				webbackBtn.setImageResource(R.drawable.nav_transparent);
        			btn_coopweb_exit.setImageResource(R.drawable.filter_cancel_lit);
    			}
				// A URL containing any of the three application markers is replaced by
				// c_web_tmp_url, and c_cur_tmp_url is not updated for these loads.
				if( url.indexOf(((pubapplication) coopwebmain.this.getApplication()).c_pub_gl_cooptc) >=0 )
				{
    				mWebmainView.loadUrl( ((pubapplication) coopwebmain.this.getApplication()).c_web_tmp_url );
					return true;
				}
				else if( url.indexOf(((pubapplication) coopwebmain.this.getApplication()).c_pub_gl_coopxc) >=0 )
				{
    				mWebmainView.loadUrl( ((pubapplication) coopwebmain.this.getApplication()).c_web_tmp_url );
    				return true;
				}
				else if( url.indexOf(((pubapplication) coopwebmain.this.getApplication()).c_pub_gl_coopzn) >=0 )
				{
    				mWebmainView.loadUrl( ((pubapplication) coopwebmain.this.getApplication()).c_web_tmp_url );
    				return true;
				}
    			
				//下载用户借伴APK等操作
				if( url.indexOf(((pubapplication) coopwebmain.this.getApplication()).updatehttp) >=0 )
				{
					// Every URL containing updatehttp is consumed. Only updatehttp followed by one
					// of the two download file names does anything, and other such URLs are
					// dropped by the return true below.
					if(url.indexOf(((pubapplication) coopwebmain.this.getApplication()).updatehttp + ((pubapplication) coopwebmain.this.getApplication()).down_file_jieban) >=0)
					{
						// If the companion package is installed, its splash_main activity is
						// opened. Otherwise the file is downloaded and installed when the
						// completion broadcast arrives.
						if (((pubapplication) coopwebmain.this.getApplication()).checkApkExist(coopwebmain.this,"com.ixvevio.jieban"))
    					{
							Intent intent = new Intent();
	    	                intent.setComponent(new ComponentName("com.ixvevio.jieban","com.ixvevio.jieban.splash_main"));  
	    	                intent.setAction("android.intent.action.VIEW");
	    	                startActivity(intent); 
    					}
						else {
							jiebanapkdownhint(((pubapplication) coopwebmain.this.getApplication()).down_file_jieban);
						}
						return true;
					}
					else if(url.indexOf(((pubapplication) coopwebmain.this.getApplication()).updatehttp + ((pubapplication) coopwebmain.this.getApplication()).down_file_youji) >=0)
					{
						if (((pubapplication) coopwebmain.this.getApplication()).checkApkExist(coopwebmain.this,"com.ixvevio.youji"))
    					{
							Intent intent = new Intent();  
	    					intent.setComponent(new ComponentName("com.ixvevio.youji","com.ixvevio.youji.splash_main"));  
	    					intent.setAction("android.intent.action.VIEW");  
	    					startActivity(intent);
    					}
						else {
							jiebanapkdownhint(((pubapplication) coopwebmain.this.getApplication()).down_file_youji);
    					}
						return true;
					}
					return true;
				}
				
				// When the page being left is one of these list or booking pages, the target opens
				// in a new coopwebshow with sharing on (tmp_fx 1) and this view does not navigate.
				// The condition indexOf>0 still matches any URL with a scheme in front of the
				// host.
				if ((c_cur_tmp_url.indexOf("hotelapp.example")>0 && c_cur_tmp_url.indexOf("list.asp")>0) ||
					(c_cur_tmp_url.indexOf("m.be88.cn")>0 && c_cur_tmp_url.indexOf("/booking.php")>0) ||
					(c_cur_tmp_url.indexOf("m.ly.com")>0 && c_cur_tmp_url.indexOf("/hotel/hotellist")>0) ||
					(c_cur_tmp_url.indexOf("m.ly.com")>0 && c_cur_tmp_url.indexOf("/hotel/localhotel")>0)) {
					//在新窗口中打开页面
					callopenwebshow(url,1);
				} else {
					// Any other URL loads in this WebView and becomes the tracked page.
					c_cur_tmp_url = url;
					mWebmainView.loadUrl(url);  
				}
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				// On a load error the view steps back one page, or the activity closes if there is
				// no history, and the toast is shown either way. c_cur_tmp_url is left unchanged.
				if(mWebmainView.canGoBack())
				{
					mWebmainView.goBack();
				}
				else {
					finish();
				}
				((pubapplication) coopwebmain.this.getApplication()).showpubToast("加载错误，请重新打开！");
			}
				
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				closeloadshowpar(true,1000);//启动显示加载中
				// This second timer hides the overlay after 10 000 ms even if onPageFinished is
				// never called for the load.
				new Handler().postDelayed(new Runnable() {
    				public void run() {
    					loadshowFramelayout.setVisibility(View.GONE);
    				}
    			}, 1000*10);
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				closeloadshowpar(false,1000);//关闭显示加载中
				super.onPageFinished(view, url);
			}
		};
		
		mWebmainView.setWebViewClient(wvc);
        mWebmainView.setWebChromeClient(new WebChromeClient(){
        	// JavaScript alerts become a non-cancelable dialog. Returning true marks the alert as
        	// handled, and the page's script waits until OK confirms the JsResult.
        	public boolean onJsAlert(WebView view, String url,String message, final JsResult result) {
				new AlertDialog.Builder(myWebMsgApp).setTitle(R.string.hint_title)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										result.confirm();
									}
								}).setCancelable(false).create().show();
				return true;
			}
		});
        
        mWebmainView.getSettings().setLoadWithOverviewMode(true);
        mWebmainView.getSettings().setUseWideViewPort(true);  //用ViewPort标签
        mWebmainView.getSettings().setSupportMultipleWindows(true);
        mWebmainView.getSettings().setUseWideViewPort(true);
        mWebmainView.getSettings().setJavaScriptEnabled(true); //设置支持JavaScript 
        mWebmainView.getSettings().setBuiltInZoomControls(true);//开启WebView支持多点触摸缩放
        //支持离线方式本地缓存：
        mWebmainView.getSettings().setDomStorageEnabled(true);
        mWebmainView.getSettings().setGeolocationEnabled(true); //启用地理定位 支持javascript
		mWebmainView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上  
		// Loads started by loadUrl do not pass through shouldOverrideUrlLoading, so the marker and
		// download rules do not apply to this first page.
		mWebmainView.loadUrl(tmp_url);
		//修改按钮颜色样式
		if (tmp_url.indexOf(exit_url) >=0)
		{
			webbackBtn.setImageResource(R.drawable.btn_back_selector);
			btn_coopweb_exit.setImageResource(R.drawable.filter_cancel);
		}
		else {
			webbackBtn.setImageResource(R.drawable.nav_transparent);
			btn_coopweb_exit.setImageResource(R.drawable.filter_cancel_lit);
		}
    }
    /**
     * Finishes the activity in every case. Only when the tracked page is neither exit_url nor
     * error_url does it store c_cur_tmp_inurl under go_url in the Text preferences. In that case
     * it sets RESULT_OK only if the commit succeeds.
     */
    private void funjumpexit()
    {
    	if ((c_cur_tmp_url.indexOf(exit_url) >=0) || (c_cur_tmp_url.indexOf(error_url) >=0)) {
    	} else {
    		SharedPreferences mySharedPreferences = getSharedPreferences("Text",Activity.MODE_PRIVATE); 
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("go_url",c_cur_tmp_inurl);
			if(editor.commit()){ 
				setResult(RESULT_OK);  //标识窗口关闭
			} 
    	}
    	
    	finish();
    }
    /**
     * Without network it only shows a toast and returns. Otherwise it opens coopwebshow with
     * c_url, zoom 0, tmp_fx as the share flag and empty share fields.
     */
    private void callopenwebshow(String c_url,int tmp_fx)
    {
    	//以下增加判断网络是否有效
    	if(!((pubapplication) this.getApplication()).isNetworkAvailable())
    	{
    		((pubapplication) this.getApplication()).showpubToast(getResources().getString(R.string.net_message));
    		return;
    	}
		//启动loadshow加载中显示函数
		closeloadshowpar(true,1000);
		
		// startActivity returns at once, so the overlay shown above is scheduled to hide 1000 ms
		// later at the end of this method.
		Intent intent = new Intent();
		intent.setClass(coopwebmain.this,coopwebshow.class);

				//绑定要传递的数据到Bundle对象
				Bundle bundle = new Bundle();
				bundle.putInt("c_zoom", 0);
				bundle.putInt("c_share", tmp_fx); //0=不显示分享图标  非0=显示分享图标
				bundle.putString("c_cur_url", c_url);
				bundle.putString("c_share_url", "");
				bundle.putString("c_share_name", "");
				bundle.putString("c_share_text", "");

				//把Bundle对象绑定到Intent对象
				intent.putExtras(bundle);
				//启动Intent对象的Activity
			startActivity(intent); 
		
			//启动loadshow加载中关闭函数
			closeloadshowpar(false,1000);
    }
    /**
     * The back key mirrors the back button without the exit_url check or icon update. With network
     * and history it steps back and consumes the key, and otherwise it leaves via funjumpexit. In
     * that case, and for every other key, it returns false.
     */
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
		if(keyCoder == KeyEvent.KEYCODE_BACK){
			if(((pubapplication) coopwebmain.this.getApplication()).isNetworkAvailable() && mWebmainView.canGoBack() )
			{
				c_cur_tmp_url = mWebmainView.copyBackForwardList().getItemAtIndex(mWebmainView.copyBackForwardList().getCurrentIndex() - 1).getUrl(); //后退的目标页，goBack是异步的
				mWebmainView.goBack();
				closeloadshowpar(true,1000);
				return true;
			}
			else {
				funjumpexit();
    		}
		} 
		return false;
    }
	/**
	 * Passing true shows the overlay at once and ignores i_time. Passing false hides it after
	 * i_time ms through a Handler tied to the calling thread's looper.
	 */
	private void closeloadshowpar(boolean b_flag,int i_time)
	{
		if (b_flag) //启动加载中显示
		{
			loadshowFramelayout.setVisibility(View.VISIBLE);
		}
		else  //关闭加载中显示
		{
			//关闭loadshow加载中
			new Handler().postDelayed(new Runnable() {
				public void run() {
					loadshowFramelayout.setVisibility(View.GONE);
				}
			}, i_time);
		}
	}
	//以下为处理接收到的广播变量事件
    private class Jieban_Receiver extends BroadcastReceiver{
		//重载onReceive方法  
		 @Override  
		 public void onReceive(Context context, Intent intent) {
			 // The sender puts the category in c_send_sort and the downloaded file name in
			 // c_send_text, and only category "2" leads to installation.
			 final String tmp_sort = intent.getStringExtra("c_send_sort");
			 final String tmp_text = intent.getStringExtra("c_send_text");
			
			 if (tmp_sort.equals("2"))
       	  	 {
        	      //执行apk更新操作
        		  apk_update(tmp_text);
        	 
       	  	 }
		 }  
    }
    /**
     * Registers the receiver for the custom action once, then asks the application to download
     * tmp_apk and announce completion with that action.
     */
    private void jiebanapkdownhint(String tmp_apk)
    {
        IntentFilter filter = new IntentFilter();  
		String tmp_dygd = "android.intent.action.coopwebmainservice";
        filter.addAction(tmp_dygd);  
        if (jiebanReceiver == null) {
        	jiebanReceiver = new Jieban_Receiver();
        	this.registerReceiver(jiebanReceiver, filter); 
        }
		
		((pubapplication) this.getApplication()).apk_updatedown(coopwebmain.this,tmp_apk,tmp_dygd);
	}	
    //要升级的apk文件,广播或在属性参数传递取得
    private void apk_update(String tmp_apk)
    {
    	// An empty name falls back to down_file_jieban. Any name other than the two known download
    	// files is ignored, so only those are handed to the package installer from the external
    	// storage root.
    	if (tmp_apk.length() == 0)
    	{
    		tmp_apk = ((pubapplication) this.getApplication()).down_file_jieban;
    	}
    	//只安装本程序下载的apk文件
    	if (!tmp_apk.equals(((pubapplication) this.getApplication()).down_file_jieban)
    			&& !tmp_apk.equals(((pubapplication) this.getApplication()).down_file_youji))
    	{
    		return;
    	}
    	Intent intents = new Intent(Intent.ACTION_VIEW);
        intents.setDataAndType(Uri.fromFile(new File(android.os.Environment.getExternalStorageDirectory(), tmp_apk)), "application/vnd.android.package-archive");
        startActivity(intents);
    }
    @Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		//关闭DOM存储和地理定位
		mWebmainView.getSettings().setDomStorageEnabled(false);
		mWebmainView.getSettings().setGeolocationEnabled(false);
		// The receiver exists only if a download was requested, which is why it is unregistered
		// only when non-null.
		if (jiebanReceiver != null) {
			unregisterReceiver(jiebanReceiver);
		}
		super.onDestroy();
	}
	
}
