/*
 * Shows a splash screen, then routes to the map screen or to an app update. After a short delay it
 * loads the layout and, if the network is up, fetches a remote update text. It parses key={value};
 * entries from that text into a splash picture, a colour and flags stored on the application
 * object, and compares the remote version with the one in the bundled raw file. A version mismatch
 * opens an update dialog: its download runs on a worker thread, returns to the main thread through
 * handler, and installs only an APK whose package and signatures match this app. Every other path
 * ends in showsplash, which waits four seconds and opens mapshow with either the nearest area or a
 * fixed fallback.
 */
package com.ixvevio.hotel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EncodingUtils;

/**
 * 开屏组件
 */
public class splash extends Activity {
	
	ImageView splashimgv;
	ImageView splash_ixvevio;
	
	/**
	 * Holds the downloaded splash picture; recycled in onDestroy.
	 */
	Bitmap mBitmap;
	
	private Cursor myCursor_one;
	private TextView splash_txthint;
	
	private final int SPLASH_DISPLAY_LENGTH = 4000; // 延迟四秒
	
	private Handler handler = new Handler();
	/**
	 * Nearest area number and name found by readzbtocity; they stay empty if the query returns no
	 * row.
	 */
	private String c_cur_dwarea = "";
	private String c_cur_dwareaname = "";
	
	/**
	 * Base address; both update.txt and the APK file name are appended to it.
	 */
	private String updatehttp= "http://m.appupdate.example/down/";
   
    private String down_file = "ixvevio_hotel.apk";
    private String uptxtfile = "update.txt";
    
    /**
     * Each key marks a value written as key + value + cur_value_end in the update text, e.g.
     * ixvevio-hotel={2.1}; gives 2.1.
     */
    private String cur_version = "ixvevio-hotel={";
    /**
     * Set in onCreate to the big or small picture key depending on screen width.
     */
    private String cur_loginpic_1 = "";
    private String cur_value_end = "};";
    
    private String cur_logindate = "ixvevio-hotel-l_date={";
    private String cur_loginbgcolor = "ixvevio-hotel-l_color={";
    private String cur_updatehint = "ixvevio-hotel-l_hint={";
    private String cur_ishz_flag = "ixvevio-hotel-l_ishz={";
    private String cur_istg_flag = "ixvevio-hotel-l_istg={";
    private String cur_isgl_cooptc = "coopweb-tc={";
    private String cur_isgl_coopxc = "coopweb-xc={";
    private String cur_isgl_coopzn = "coopweb-zn={";   
    
    String web_update_txt = "";
    String loc_update_txt = "";
    String c_logindate = "";
    String c_loginbgcolor = "";
    /**
     * Default update prompt, replaced by the server's hint when that hint is present and
     * non-empty.
     */
    String c_updatehint = "发现新版本，马上更新!";
    public ProgressDialog pBar;  
	
    public void onCreate(Bundle savedInstanceState) {
		
		// Must come before setContentView; Android throws when a window feature is requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.splash);	
		
		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);   
		// Screens 480 pixels wide or more get the big picture key; a 320-pixel screen gets the
		// small one.
		if (dm.widthPixels>=480)
		{
			cur_loginpic_1 = "ixvevio-hotel-l_pic_big={";
		}
		else
		{
			cur_loginpic_1 = "ixvevio-hotel-l_pic_lit={";
		}
		
		//加载完成后才运行程序
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Deferred 50 ms so onCreate returns and the layout is shown before the network
				// fetch in onInit runs.
				onInit();
			}
		}, 50);		
		
		//获取定位数据
		((pubapplication)getApplication()).readlocationclient();
    }
	
    private void onInit() {
    	//加载界面信息
    	splash_txthint = (TextView) findViewById(R.id.splash_txthint);  
    	splash_txthint.setText(R.string.dw_message);
    	
    	splashimgv = (ImageView) findViewById(R.id.splash_imgv);  
    	splashimgv.setImageDrawable(getResources().getDrawable(R.drawable.ixvevio_splash));  
    	
		splash_ixvevio = (ImageView) findViewById(R.id.splash_ixvevio);  
		splash_ixvevio.setImageDrawable(getResources().getDrawable(R.drawable.ixvevio_login));	
    	splash_ixvevio.setVisibility(View.GONE);
    	
		//获取更新信息
		if (((pubapplication)getApplication()).isNetworkAvailable()){
			try{
				// Any exception from here on lands in the outer catch and falls back to
				// showsplash.
				web_update_txt = pubfunc.getContent(updatehttp+uptxtfile, "utf-8", 1);
				try{
					// Reads the bundled copy of the update text to learn the local version. A
					// failure here is swallowed and leaves loc_update_txt empty, so the local
					// version lookup below throws and the outer catch goes to showsplash.
					InputStream in_bb =getResources().openRawResource(R.raw.update);		    
					int length = in_bb.available(); 
					byte [] buffer = new byte[length]; 
					in_bb.read(buffer);   		
		    		loc_update_txt = EncodingUtils.getString(buffer, "UTF-8");
		    		in_bb.close();	 
		    		//如果是V1.0~1.3升级的，则全部删除查询历史
		    		if (loc_update_txt.indexOf("V1.0")>0||loc_update_txt.indexOf("V1.1")>0||loc_update_txt.indexOf("V1.2")>0||loc_update_txt.indexOf("V1.3")>0)
		    		{
		    			((pubapplication)getApplication()).deltemphistory();//删除历史
		    		}
				}catch(Exception exc){
				}
		    	//读取开屏日期和背景色
				if ((web_update_txt.indexOf(cur_logindate))>=0&&(web_update_txt.indexOf(cur_logindate+cur_value_end)<0))
				{
			    	// Cuts the text after the key, then keeps everything up to the first
			    	// cur_value_end; e.g. l_color={X}; gives X. A value is taken only if the key
			    	// exists and is not directly followed by cur_value_end, so an empty value
			    	// leaves the field unchanged.
			    	c_logindate =web_update_txt.substring(web_update_txt.indexOf(cur_logindate)+cur_logindate.length());
			    	c_logindate =c_logindate.substring(0,c_logindate.indexOf(cur_value_end));
				}
				if ((web_update_txt.indexOf(cur_loginbgcolor))>=0&&(web_update_txt.indexOf(cur_loginbgcolor+cur_value_end)<0))
				{
					c_loginbgcolor=web_update_txt.substring(web_update_txt.indexOf(cur_loginbgcolor)+cur_loginbgcolor.length());
					c_loginbgcolor =c_loginbgcolor.substring(0,c_loginbgcolor.indexOf(cur_value_end));
				}
				
		    	//加载网上图片	
				if (((web_update_txt.indexOf(cur_loginpic_1))>=0)&&(c_logindate.length()==0||c_logindate.indexOf(((pubapplication)getApplication()).readcurdate())>=0)&&(web_update_txt.indexOf(cur_loginpic_1+cur_value_end)<0))
				{
					// Reached only when a picture key with a non-empty value exists and the date
					// value is empty or contains the string readcurdate returns. The logo is shown
					// even if the picture fails to load.
					String c_pic_url = web_update_txt.substring(web_update_txt.indexOf(cur_loginpic_1)+cur_loginpic_1.length());
					c_pic_url = c_pic_url.substring(0,c_pic_url.indexOf(cur_value_end));
			    	try{
						mBitmap = ((pubapplication) getApplication()).getImage(c_pic_url); 
			    	}catch(Exception ei){}
					if (mBitmap != null) { //读取失败时保留默认开屏图
						splashimgv.setImageBitmap(mBitmap);		
					}
					//显示logo
			    	splash_ixvevio.setVisibility(View.VISIBLE);
				}
				//读取Tg开关
				if ((web_update_txt.indexOf(cur_istg_flag))>=0&&(web_update_txt.indexOf(cur_istg_flag+cur_value_end)<0))
				{
					// The key field is reused to hold the text after the key. onInit is posted
					// once per instance, so the key is not read again; the Hz and coop settings
					// below follow the same pattern.
					cur_istg_flag =web_update_txt.substring(web_update_txt.indexOf(cur_istg_flag)+cur_istg_flag.length());
			    	((pubapplication) getApplication()).c_pub_Tg_ReadFlag =cur_istg_flag.substring(0,cur_istg_flag.indexOf(cur_value_end));
				}
				//读取Hz开关
				if ((web_update_txt.indexOf(cur_ishz_flag))>=0&&(web_update_txt.indexOf(cur_ishz_flag+cur_value_end)<0))
				{
					cur_ishz_flag =web_update_txt.substring(web_update_txt.indexOf(cur_ishz_flag)+cur_ishz_flag.length());
			    	((pubapplication) getApplication()).c_pub_Hz_ReadFlag =cur_ishz_flag.substring(0,cur_ishz_flag.indexOf(cur_value_end));
				}
				
		    	//读取TC设置
				if (web_update_txt.indexOf(cur_isgl_cooptc)>=0&&(web_update_txt.indexOf(cur_isgl_cooptc+cur_value_end)<0))
				{
					cur_isgl_cooptc =web_update_txt.substring(web_update_txt.indexOf(cur_isgl_cooptc)+cur_isgl_cooptc.length());
					((pubapplication) getApplication()).c_pub_gl_cooptc =cur_isgl_cooptc.substring(0,cur_isgl_cooptc.indexOf(cur_value_end));
				}
		    	//读取XC设置
				if (web_update_txt.indexOf(cur_isgl_coopxc)>=0&&(web_update_txt.indexOf(cur_isgl_coopxc+cur_value_end)<0))
				{
					cur_isgl_coopxc =web_update_txt.substring(web_update_txt.indexOf(cur_isgl_coopxc)+cur_isgl_coopxc.length());
					((pubapplication) getApplication()).c_pub_gl_coopxc =cur_isgl_coopxc.substring(0,cur_isgl_coopxc.indexOf(cur_value_end));
				}
				//读取ZN设置
				if (web_update_txt.indexOf(cur_isgl_coopzn)>=0&&(web_update_txt.indexOf(cur_isgl_coopzn+cur_value_end)<0))
				{
					cur_isgl_coopzn =web_update_txt.substring(web_update_txt.indexOf(cur_isgl_coopzn)+cur_isgl_coopzn.length());
					((pubapplication) getApplication()).c_pub_gl_coopzn =cur_isgl_coopzn.substring(0,cur_isgl_coopzn.indexOf(cur_value_end));
				}
				
				if ((web_update_txt.indexOf(cur_version))>=0)
				{
					//获取网络版本信息
					String c_web_bb = web_update_txt.substring(web_update_txt.indexOf(cur_version)+cur_version.length());
					// Without a closing cur_value_end, substring throws and the outer catch goes
					// to showsplash.
					c_web_bb = c_web_bb.substring(0,c_web_bb.indexOf(cur_value_end));
					//获取本地版本信息
					String c_loc_bb = loc_update_txt.substring(loc_update_txt.indexOf(cur_version)+cur_version.length());
					c_loc_bb = c_loc_bb.substring(0,c_loc_bb.indexOf(cur_value_end));
				    //若网络版本不包含本地版本，则更新
				    if (((c_web_bb).indexOf(c_loc_bb))<0)
				    {		
						// An update is offered when the remote value does not contain the local
						// one. Remote 2.1,2.2 with local 2.1 means no update; with local 2.0 it
						// means an update.
						if ((web_update_txt.indexOf(cur_updatehint))>=0)
						{
							//获取更新提示
							String c_web_hint = web_update_txt.substring(web_update_txt.indexOf(cur_updatehint)+cur_updatehint.length());
							c_web_hint = c_web_hint.substring(0,c_web_hint.indexOf(cur_value_end));

							if (c_web_hint.length()!=0)
							{
								c_updatehint = c_web_hint;
							}							
						}						
				    	// On this path the dialog replaces showsplash, which runs later only if
				    	// the user skips or the install check fails.
				    	updatedown();
				    }
				    else
				    {
				    	showsplash();	
				    }
				}
				else
				{
					showsplash();
				}
	    	}catch(Exception e){
	    		showsplash();
	    	}
		}
		else
		{
	    	showsplash();	
		}
    }
    
    private void showsplash() {
    	//选择位置信息  		
	    new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent mainIntent = new Intent();
				// Both coordinates must be non-empty strings set on the application object by the
				// location client started in onCreate; they are read only after the delay.
				if (((pubapplication)getApplication()).c_pub_cur_lat.length()>0&&((pubapplication)getApplication()).c_pub_cur_lng.length()>0)
				{
					// Fills c_cur_dwarea and c_cur_dwareaname before the bundle reads them.
					readzbtocity(((pubapplication)getApplication()).c_pub_cur_lat,((pubapplication)getApplication()).c_pub_cur_lng);			
			    	//定位成功
					mainIntent.setClass(splash.this, mapshow.class);	
					Bundle b =new Bundle();
					b.putString("c_areano", c_cur_dwarea);
					b.putString("c_areaname", c_cur_dwareaname);
					b.putString("c_type", "");
					b.putString("c_price","");
					b.putString("c_gl","0.02");
					
					// Coordinates are parsed as float, then stored as double.
					b.putDouble("c_cur_lat", Float.valueOf(((pubapplication)getApplication()).c_pub_cur_lat).floatValue());
					b.putDouble("c_cur_lng", Float.valueOf(((pubapplication)getApplication()).c_pub_cur_lng).floatValue());
					
					b.putInt("c_lb",1);
					// c_isdw is 0 when located and 1 for the fallback below.
					b.putInt("c_isdw",0);
					mainIntent.putExtras(b);	
					splash.this.startActivity(mainIntent);
					// finish removes the splash screen from the back stack, so Back does not
					// return to it.
					splash.this.finish();			
				}
				else
				{
			    	//定位失败
					mainIntent.setClass(splash.this, mapshow.class);	
					Bundle b =new Bundle();
					// Fixed fallback area and coordinates, used when no location is available.
					b.putString("c_areano", "4001");
					b.putString("c_areaname", "北京");
					b.putString("c_type", "");
					b.putString("c_price","");
					b.putString("c_gl","0.02");
					
					b.putDouble("c_cur_lat", 39.906032805626275);
					b.putDouble("c_cur_lng", 116.39765739440918);
					
					b.putInt("c_lb",1);
					b.putInt("c_isdw",1);
					mainIntent.putExtras(b);	
					splash.this.startActivity(mainIntent);
					splash.this.finish();					
				}

			}
		}, SPLASH_DISPLAY_LENGTH);        	
    }
    
	//读数据库
	private void readzbtocity(String c_cur_dwlat,String c_cur_dwlng) 
	{
		//查找距离最近的城市
    	myCursor_one = ((pubapplication) getApplication()).pub_database.rawQuery("SELECT * FROM area ORDER BY (ABS("+c_cur_dwlat+"-cGLat)+ABS("+c_cur_dwlng+"-cGLng)"+") asc limit 1", null);
    	// The query sorts areas by |lat - cGLat| + |lng - cGLng| and keeps one row. For 30,120, a
    	// row at 31,121 scores 2 and beats a row at 30,125, which scores 5. The coordinates are
    	// concatenated into the SQL text.
    	int db_id = myCursor_one.getColumnIndex("areano");
    	int db_name = myCursor_one.getColumnIndex("name");
    	
    	// With no rows, the area fields keep their previous values, which are empty on first use.
    	if (myCursor_one.moveToFirst())
    	{			
    		c_cur_dwarea =myCursor_one.getString(db_id);
    		c_cur_dwareaname =myCursor_one.getString(db_name);
  		} 
    	
    	myCursor_one.close();      
    	
	}
	
	//***********************下载APK*************************************
	private void updatedown() 
	{
		// The positive button starts the download; the negative button goes straight to
		// showsplash.
		Dialog dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.hello)
			.setMessage(c_updatehint)
			.setPositiveButton(R.string.update_btn,new DialogInterface.OnClickListener() 	
				{
					public void onClick(DialogInterface dialog,int which){
						
						// pBar is created only here, so down and update must run only after this
						// button is pressed.
						pBar = new ProgressDialog(splash.this);  
						pBar.setTitle(R.string.hint_title);  
						pBar.setMessage("正在下载，请稍候...");  
						pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
						downFile(updatehttp + down_file);  
					}	
				}
			)
			.setNegativeButton(R.string.next_btn,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton){
						//跳过更新，进入主界面
						showsplash();
					}
				}
			).create();// 创建对话框
			dialog.show();	
	}
	
	void downFile(final String url) {  
		// Shown on the calling main thread before the worker starts.
		pBar.show();  
		
		//新建一个线程
        new Thread() {  
            // Runs off the main thread. Network and file writes happen here, and all UI work goes
            // back through down.
            public void run() {   
                   
            	// 下载APK        	
            	HttpClient client = new  DefaultHttpClient();  
                HttpGet get = new HttpGet(url);  
                HttpResponse response;  
                try {  
                    response = client.execute(get);  
                    HttpEntity entity = response.getEntity();  
                    InputStream is = entity.getContent();
                    
                    FileOutputStream fileOutputStream = null;  
                    if (is != null) {     
  
                    	//保存到外部存储
                    	File file = new File(Environment.getExternalStorageDirectory(), down_file);   
                    	fileOutputStream = new FileOutputStream(file);  
  
                        byte[] buf = new byte[1024];  
                        int ch = -1;  
                        // Copies in 1024-byte chunks, writing only the ch bytes that each read
                        // returned.
                        while ((ch = is.read(buf)) != -1) {  

                        	fileOutputStream.write(buf, 0, ch);  
                        }  
                        is.close();
                    }     
                    
                    fileOutputStream.flush();  
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }  
                    // Success and both caught failures end in down, which closes the spinner and
                    // runs the install check.
                    down();
                } catch (ClientProtocolException e) {  
                    e.printStackTrace();  
                    ((pubapplication) getApplication()).showpubToast(getString(R.string.net_loaderror));
                    down(); //关闭进度框，update删除不完整的文件后进入主界面
                } catch (IOException e) {  
                    e.printStackTrace();  
                    ((pubapplication) getApplication()).showpubToast(getString(R.string.net_loaderror));
                    down(); //关闭进度框，update删除不完整的文件后进入主界面
                }  

            }  
                
        }.start();    
    }  	
  
    void down() {  
    	//通过handler回到主线程
        handler.post(new Runnable() {  
            public void run() {  
                pBar.cancel();  
                update();  
            }  
        });  
    }  
  
    void update() {   
        File apkFile = new File(Environment.getExternalStorageDirectory(), down_file);
        // A missing, partial or foreign APK fails the check; the file is deleted and the app
        // continues to the map screen.
        if (!hasMatchingSignature(apkFile)) {
            apkFile.delete();
            showsplash();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);    
        // The package-archive MIME type lets the system installer handle the file.
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");    
        startActivity(intent);  
    }  

    //安装包须与当前程序同包名且签名一致
    private boolean hasMatchingSignature(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // Null archive info means the file could not be parsed as a package; a different
            // package name also fails.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Compared as sets, so order and duplicates do not matter, but every signer must
            // match.
            return new HashSet<android.content.pm.Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<android.content.pm.Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            // Any failure while reading either package counts as no match.
            return false;
        }
    }
	
	@Override
	protected void onDestroy() {	
		splashimgv=null;	
		
		// Recycling frees the bitmap's pixels; the null guard covers runs where no picture was
		// loaded.
		if (mBitmap != null && !mBitmap.isRecycled()){
	        mBitmap.recycle();
	        mBitmap  = null;
	  	    System.gc();
	    }
		super.onDestroy();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}	
}
