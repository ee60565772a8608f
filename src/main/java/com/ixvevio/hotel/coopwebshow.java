/*
 * Hosts a full-screen WebView that opens the URL passed in the "c_cur_url" extra and keeps the
 * page being shown in c_cur_tmp_url. That field is updated on in-page navigation and before each
 * back step. The on-screen back button and the hardware back key both walk the WebView history
 * while the network is available; otherwise they leave through funjumpexit, which may save the
 * entry URL and set RESULT_OK. Link taps pass through shouldOverrideUrlLoading, where addresses
 * containing application-defined strings are redirected, launch another installed app, or start an
 * APK download. Jieban_Receiver hands a completed download to the system installer, and a loading
 * layer is shown while pages start and hidden after a delay.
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
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;

public class coopwebshow extends Activity{
	private WebView mWebmainView = null;
	private View loadshowFramelayout = null;
	final Context myWebMsgApp = this;
	/**
	 * Set only once, from the intent extra; funjumpexit saves this value, not the current page,
	 * under "go_url".
	 */
	private String c_cur_tmp_inurl = ""; //存放进入网页的URL
	/**
	 * Holds the page shown now or about to be shown. The back handlers set it to the previous
	 * history entry before calling goBack, and the exit checks and icon choices read it.
	 */
	private String c_cur_tmp_url = ""; //切换网页展示状态的URL
	/**
	 * Any tracked URL containing this string counts as the partner home. There the back button
	 * closes the activity at once, funjumpexit saves nothing, and the back-and-cancel icon pair is
	 * shown.
	 */
	private String exit_url = "http://m.tripsite.example/coop/"; //加盟商站点
	private String error_url = "file:///android_asset/error.html"; //错误信息页面
	ImageView webbackBtn;
	ImageView btn_coopweb_exit;
	/**
	 * Created and registered lazily by jiebanapkdownhint; onDestroy unregisters it only when it is
	 * non-null.
	 */
	private Jieban_Receiver jiebanReceiver = null; //下载完成的广播接收，只注册一次

	public void onCreate(Bundle icicle) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);
		setContentView(R.layout.coopwebmain);
		
		//将当前Activity添加到利用栈
	    pubapplication.getInstance().addActivity(this);
	    
		//获取传入的参数值
        Bundle bundle = getIntent().getExtras();
        // When the extra is absent, tmp_url becomes empty so the indexOf and loadUrl calls in
        // onInit get a non-null string; both tracking fields then stay empty.
        String tmp_url = bundle.getString("c_cur_url"); //读取传入的网址
    	if (tmp_url==null) { tmp_url = ""; }else { c_cur_tmp_inurl = tmp_url; c_cur_tmp_url= tmp_url; }
		
        //调用主程序处理
        this.onInit(tmp_url);
	}
	
	//默认的数值及模块初始化
    private void onInit(String tmp_url) {
    	//等待加载进程展示
    	loadshowFramelayout=super.getLayoutInflater().inflate(R.layout.loadshow, null);
    	// The loading layer is laid over the whole layout and starts hidden; closeloadshowpar
    	// toggles it from then on.
    	RelativeLayout coopwebmain_RLayout=(RelativeLayout)findViewById(R.id.coopwebmain_RLayout);
    	coopwebmain_RLayout.addView(loadshowFramelayout,android.view.WindowManager.LayoutParams.FILL_PARENT,android.view.WindowManager.LayoutParams.FILL_PARENT);
    	loadshowFramelayout.setVisibility(View.GONE);
    	
    	//初始化网页视图
    	mWebmainView = (WebView) findViewById(R.id.coop_web_wv);
    	webbackBtn = (ImageView) findViewById(R.id.btn_coopweb_goback);
    	webbackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The icons are chosen from the URL tracked before this tap, so they match the
				// page being left, not the one goBack lands on.
				if (c_cur_tmp_url.indexOf(exit_url) >= 0) {
					webbackBtn.setImageResource(R.drawable.btn_back_selector);
					btn_coopweb_exit.setImageResource(R.drawable.filter_cancel);
				}else{
					webbackBtn.setImageResource(R.drawable.nav_transparent);
					btn_coopweb_exit.setImageResource(R.drawable.filter_cancel_lit);
				}
				if(((pubapplication)getApplication()).isNetworkAvailable()){
					if (mWebmainView.canGoBack()) { 
						// On the partner home or the error page the button calls finish directly,
						// bypassing funjumpexit, so no result is set.
						if (c_cur_tmp_url.indexOf(exit_url) >= 0 || c_cur_tmp_url.indexOf(error_url) >= 0) {
							finish();
						}else{
							// canGoBack being true means the current index is at least 1, so
							// current index minus one is a valid earlier entry.
							c_cur_tmp_url = mWebmainView.copyBackForwardList().getItemAtIndex(mWebmainView.copyBackForwardList().getCurrentIndex() - 1).getUrl(); //后退的目标页，goBack是异步的
							mWebmainView.goBack();
							// The layer appears at once; onPageFinished hides it again 1000 ms
							// after the previous page finishes loading.
							closeloadshowpar(true,1000);
						}
					}else{
						// With no history left, or with no network at all, the back button acts
						// exactly like the exit button.
						funjumpexit();
					}
				}else{
				   funjumpexit();
				}
			}
    	});
		btn_coopweb_exit = (ImageView) findViewById(R.id.btn_coopweb_exit);
		btn_coopweb_exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				funjumpexit();
			}
    	});
		
    	//webview与程序交互对象
    	mWebmainView.setWebViewClient(new WebViewClient() {
    		// Returning true means this method handles the URL itself; only about:blank is left to
    		// the WebView by returning false.
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
    			if(url.equalsIgnoreCase("about:blank")) {
    				return false; 
    			}
    			// The icons are updated for the target address before any redirect or load below.
    			if (url.indexOf(exit_url) >= 0) {
    				webbackBtn.setImageResource(R.drawable.btn_back_selector);
    				btn_coopweb_exit.setImageResource(R.drawable.filter_cancel);
    			}else{
    				webbackBtn.setImageResource(R.drawable.nav_transparent);
    				btn_coopweb_exit.setImageResource(R.drawable.filter_cancel_lit);
    			}
    			
    			// Addresses containing any of the three application-defined markers are replaced
    			// by the single stored c_web_tmp_url, and the tapped address is never loaded.
    			// c_cur_tmp_url is left as it was in these cases.
    			if (url.indexOf(((pubapplication)getApplication()).c_pub_gl_cooptc)>=0) {
    				mWebmainView.loadUrl(((pubapplication)getApplication()).c_web_tmp_url);
    				return true;
    			}else if (url.indexOf(((pubapplication)getApplication()).c_pub_gl_coopxc)>=0) {
    				mWebmainView.loadUrl(((pubapplication)getApplication()).c_web_tmp_url);
        			return true;
    			}else if (url.indexOf(((pubapplication)getApplication()).c_pub_gl_coopzn)>=0) {
    				mWebmainView.loadUrl(((pubapplication)getApplication()).c_web_tmp_url);
        			return true;
    			}else if (url.indexOf(((pubapplication)getApplication()).updatehttp) >= 0){
    				if (url.indexOf(((pubapplication)getApplication()).updatehttp+((pubapplication)getApplication()).down_file_jieban) >= 0){
    					if (((pubapplication)getApplication()).checkApkExist(coopwebshow.this,"com.ixvevio.jieban")){ //应用已安装
    				    	Intent intent = new Intent();
    				    	intent.setComponent(new ComponentName("com.ixvevio.jieban","com.ixvevio.jieban.splash_main"));
    						intent.setAction("android.intent.action.VIEW");
    						startActivity(intent);
    				    }else{
    				    	jiebanapkdownhint(((pubapplication)getApplication()).down_file_jieban);
    				    }
        				return true;
    				}else if (url.indexOf(((pubapplication)getApplication()).updatehttp+((pubapplication)getApplication()).down_file_youji) >= 0){
    					if (((pubapplication)getApplication()).checkApkExist(coopwebshow.this,"com.ixvevio.youji")){ //应用已安装
    				    	Intent intent = new Intent();
    				    	intent.setComponent(new ComponentName("com.ixvevio.youji","com.ixvevio.youji.splash_main"));
    						intent.setAction("android.intent.action.VIEW");
    						startActivity(intent);
    				    }else{
    				    	jiebanapkdownhint(((pubapplication)getApplication()).down_file_youji);
    				    }
        				return true;
    				}else{
    					return true;
    				}
    			}else{
    				// Every other link loads in this same view and becomes the tracked URL, so it
    				// joins the history that the back handlers walk.
    				c_cur_tmp_url = url;
    				mWebmainView.loadUrl(url);
    				return true;
    			}
    		}
    		// On a load error the view steps back one page if it can, otherwise the activity
    		// closes; the toast is shown in both cases.
    		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
    			if (mWebmainView.canGoBack()) { 
    	    		mWebmainView.goBack();
    	    	}else{
        	    	finish();
    	    	}
            	((pubapplication)getApplication()).showpubToast("加载错误，请重新打开！");
            }
    		public void onPageStarted(WebView view, String url, Bitmap favicon) {
    			closeloadshowpar(true,1000);
    			/**
    			 * 设置10秒后各种情况都自动隐藏加载模块
    			 */
    			Handler mHandler = new Handler(); 
    			// Each page start queues its own hide on a new Handler, and it runs 10000 ms later
    			// no matter which page is showing by then.
    			mHandler.postDelayed(new Runnable() { 
    				public void run() { 
    					loadshowFramelayout.setVisibility(View.GONE); //10秒后自动隐藏
    				} 
    			}, 10000);
    			super.onPageStarted(view, url, favicon); 
    		}
    		public void onPageFinished(WebView view, String url) { 
    			// Hides the layer 1000 ms after loading ends, through the delayed branch of
    			// closeloadshowpar.
    			closeloadshowpar(false,1000);
    			super.onPageFinished(view, url); 
    		}
    	});
    	//支持webview的JS
    	mWebmainView.setWebChromeClient(new WebChromeClient() {
    		// Replaces the browser alert with a dialog that cannot be cancelled. result.confirm
    		// runs only from OK, which resumes the page's script, and returning true tells the
    		// WebView the alert was handled.
    		public boolean onJsAlert(WebView view,String url,String message,final JsResult result) {
    			new AlertDialog.Builder(myWebMsgApp)
    				.setTitle(R.string.hint_title)
    				.setMessage(message)
    				.setPositiveButton(android.R.string.ok,
    						new AlertDialog.OnClickListener() {
    							public void onClick(DialogInterface dialog,int which) {
    								result.confirm();
    							}
    						}).setCancelable(false).create().show();
    			return true;
    		}
    	});
		//在webview上直接打开窗口
	    mWebmainView.getSettings().setLoadWithOverviewMode(true);//缩放至屏幕的大小，有效果没很明显
	    mWebmainView.getSettings().setUseWideViewPort(true);
        mWebmainView.getSettings().setSupportMultipleWindows(true);//支持多窗口
        mWebmainView.getSettings().setUseWideViewPort(true);
        mWebmainView.getSettings().setJavaScriptEnabled(true);//支持网页js
        mWebmainView.getSettings().setBuiltInZoomControls(true);//支持网页放大缩小
        mWebmainView.getSettings().setDomStorageEnabled(true);// 设置是否有自己的存储设备
		mWebmainView.getSettings().setGeolocationEnabled(true);//使用地理位置
        mWebmainView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);//取得滚动效果
        // The initial load sets the icons here with the same exit_url test that the click handlers
        // use.
        mWebmainView.loadUrl(tmp_url);
        if (tmp_url.indexOf(exit_url) >= 0) {
        	webbackBtn.setImageResource(R.drawable.btn_back_selector);
        	btn_coopweb_exit.setImageResource(R.drawable.filter_cancel);
		}else{
			webbackBtn.setImageResource(R.drawable.nav_transparent);
			btn_coopweb_exit.setImageResource(R.drawable.filter_cancel_lit);
		}
    }
    
    /**
     * Saves only when leaving from a page that is neither the partner home nor the error page. It
     * stores the entry URL under "go_url" in the private "Text" preferences and reports RESULT_OK
     * only if commit succeeds. The activity finishes in every case; for example, if the tracked
     * URL is exit_url plus "list", nothing is saved and the caller gets the default canceled
     * result.
     */
    private void funjumpexit(){
    	//退出加盟商后台时，返回主页签处理事项
        if (c_cur_tmp_url.indexOf(exit_url) < 0 && c_cur_tmp_url.indexOf(error_url) < 0) { 
    		SharedPreferences share = getSharedPreferences("Text", Activity.MODE_PRIVATE);
    		SharedPreferences.Editor editor = share.edit();
    		editor.putString("go_url", c_cur_tmp_inurl);
    		if (editor.commit()) {
    			//保存成功时，返回主体程序
    			setResult(RESULT_OK);
    		}
    	}
        finish();
	}
    
    /**
     * Opens a new instance of this activity on c_url, with tmp_fx stored as "c_share" and the
     * other extras at fixed values. The layer is shown first and a hide is queued 1000 ms after
     * startActivity returns; with no network only the network toast appears.
     */
    private void callopenwebshow(String c_url, int tmp_fx){
    	if(((pubapplication)getApplication()).isNetworkAvailable()){
    		closeloadshowpar(true,1000);
    	    //开始web窗口打开
    		Intent intent = new Intent();
    		intent.setClass(coopwebshow.this, coopwebshow.class);
    		//传送参数
            Bundle bundle = new Bundle();
            bundle.putInt("c_zoom", 0);
            bundle.putInt("c_share", tmp_fx);  //是否显示分享
            bundle.putString("c_cur_url",c_url);
            bundle.putString("c_share_url", "");
            bundle.putString("c_share_name", "");
            bundle.putString("c_share_text", "");
    	    intent.putExtras(bundle);
    	    startActivity(intent); 
    	    closeloadshowpar(false,1000);
    	}else{
    		((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));
    	}
    }
    
    /**
     * 重写onKeyDown事件，当按键事件触发时执行事件委托
     */
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
	    // The back key walks history like the on-screen back button, but without its icon updates
	    // or its home/error shortcut. It returns true only when it went back; it returns false
	    // after funjumpexit and for every other key.
	    if (keyCoder == KeyEvent.KEYCODE_BACK) { //捕捉返回的键事件
	        if(((pubapplication)getApplication()).isNetworkAvailable()){
	        	if (mWebmainView.canGoBack()) { //如果网页能返回
	        		c_cur_tmp_url = mWebmainView.copyBackForwardList().getItemAtIndex(mWebmainView.copyBackForwardList().getCurrentIndex() - 1).getUrl(); //后退的目标页，goBack是异步的
	        		mWebmainView.goBack();
	        		//等待加载进程展示
	        		closeloadshowpar(true,1000);
	        		return true;
	        	}else{
	        		funjumpexit();
	        	}
	        }else{
	        	funjumpexit();
	        }
	        return false;
	    }else { 
	        return false;
	    }
    }
    
    /**
     * true shows the layer at once and ignores i_time; false hides it i_time milliseconds later
     * through a Handler bound to the calling thread's looper.
     */
    private void closeloadshowpar(boolean b_flag,int i_time) {
    	if(b_flag){
    		loadshowFramelayout.setVisibility(View.VISIBLE);
    	}else{
    		Handler mHandler = new Handler(); 
        	mHandler.postDelayed(new Runnable() {
        		public void run() { 
        			loadshowFramelayout.setVisibility(View.GONE);    	   		
        		} 
        	}, i_time);
    	}
    }
    
    //成功完成接伴APK文件下载后触发的执行及提示事件
    private void jiebanapkdownhint(String tmp_apk){
    	// The receiver is registered for this action on the first call only; later calls reuse it
    	// and just start another download, passing the same action string to apk_updatedown.
    	IntentFilter intentFilter = new IntentFilter();// 创建IntentFilter对象
    	String tmp_dygd = "android.intent.action.coopwebmainservice"; //当下载成功后执行
    	intentFilter.addAction(tmp_dygd);
    	if (jiebanReceiver == null) {
    		jiebanReceiver = new Jieban_Receiver();
    		registerReceiver(jiebanReceiver, intentFilter);
    	}
    	//开始下载
    	((pubapplication)getApplication()).apk_updatedown(coopwebshow.this,tmp_apk,tmp_dygd);
    }
    
    /**
     * Acts only on broadcasts whose "c_send_sort" extra equals "2", and passes the "c_send_text"
     * extra on to apk_update.
     */
    private class Jieban_Receiver extends BroadcastReceiver {
		//动作
	    public void onReceive(Context context, Intent intent) {
	    	String tmp_sort=intent.getStringExtra("c_send_sort"); //执行动作
	    	String tmp_text=intent.getStringExtra("c_send_text"); //执行传送值
	    	if (tmp_sort.equals("2")) {
	    		apk_update(tmp_text);
	    	}
	    }
	}
    
    /**
     * An empty tmp_apk falls back to down_file_jieban, so the installer is always handed some file
     * name under the external storage root.
     */
    private void apk_update(String tmp_apk){
    	String tmp_url;
    	if(tmp_apk.length()==0){
    		tmp_url=((pubapplication)getApplication()).down_file_jieban;
    	}else{
    		tmp_url = tmp_apk;
    	}
    	/*调用系统安装程序*/
    	Intent i = new Intent(Intent.ACTION_VIEW);
        // The APK is read from external storage, where it was saved. This MIME type makes the system open
        // its package installer.
        i.setDataAndType(Uri.fromFile(new File(android.os.Environment.getExternalStorageDirectory(), tmp_url)), "application/vnd.android.package-archive");
        startActivity(i);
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
        // The receiver exists only if a download was started, so the null check avoids
        // unregistering something never registered; it is removed before the activity is torn
        // down.
        if (jiebanReceiver != null) {
            unregisterReceiver(jiebanReceiver);
        }
        super.onDestroy();
       
    }
}
