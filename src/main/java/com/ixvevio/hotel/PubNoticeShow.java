/*
 * Shows one notice passed in through intent extras, or sends it straight on elsewhere, depending
 * on its type code. onBundle reads the extras, rewrites the user marker in both URLs, and then
 * does one of three things: opens the web page screen, opens an external viewer, or builds this
 * screen with onInit followed by onInitEvent. onInit has to come first, because it creates the
 * loading overlay and the WeChat API object that the later handlers use. A tap on the notice opens
 * the web page screen or a share menu. The downloaded picture is kept in mBitmap until onDestroy
 * recycles it.
 */
package com.ixvevio.hotel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.hotel.MMAlert.OnAlertSelectId;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.InputStream;
import java.net.URL;

public class PubNoticeShow extends Activity {
	/**
	 * Created in onInit; the share actions reached from the tap handler rely on it having been set
	 * there first.
	 */
	private IWXAPI weixin_api; 
	/**
	 * The notice fields are copied from the extras in onBundle, and the two URL fields may then be
	 * rewritten there with the current user.
	 */
	private String   c_cur_tg_id    = "";
	private String   c_cur_tg_type  = "";
	private String   c_cur_tg_applb = "";
	private String   c_cur_tg_name  = "";
	private String   c_cur_tg_text  = "";
	private String   c_cur_tg_pic   = "";
	private String   c_cur_tg_url   = "";
	private String   c_cur_tg_shareurl   = "";
	
	
	
	ImageView img_pubnoticeshow;
	/**
	 * Loading overlay inflated in onInit; it stays null until then, so closeloadshowpar must not
	 * run earlier.
	 */
	private View loadshowFramelayout= null;
	/**
	 * Picture shown in img_pubnoticeshow; this activity owns it and recycles it in onDestroy.
	 */
	Bitmap mBitmap;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds content to the
		// window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pubnoticeshow);
        
        onBundle();
	}	


	/**
	 * Every getString result is used without a null check, so each of these eight extras has to be
	 * present.
	 */
	private void onBundle(){
    	Bundle bundle = this.getIntent().getExtras();
    	
    	c_cur_tg_id = bundle.getString("c_tg_id");
    	c_cur_tg_type = bundle.getString("c_tg_type");
    	c_cur_tg_applb = bundle.getString("c_tg_applb");
    	c_cur_tg_name = bundle.getString("c_tg_name");
    	c_cur_tg_text = bundle.getString("c_tg_text");
    	c_cur_tg_pic  = bundle.getString("c_tg_pic"); 
    	c_cur_tg_url  = bundle.getString("c_tg_url");
    	c_cur_tg_shareurl  = bundle.getString("c_tg_shareurl");
    	
    	// A share URL shorter than two characters counts as absent.
    	if(c_cur_tg_shareurl.length()<2){c_cur_tg_shareurl = "";}    	
    	// A '/0-0@' marker past the first character is replaced everywhere with '/2-<user>@', or
    	// with '/2-0@' when no user is set; for example, 'a/0-0@b' with user 'u7' becomes
    	// 'a/2-u7@b'.
    	if(c_cur_tg_url.indexOf("/0-0@") > 0 ){
    		if(((pubapplication)getApplication()).c_pub_cur_user.length()!=0){
    			c_cur_tg_url=c_cur_tg_url.replace("/0-0@", "/2-"+((pubapplication)getApplication()).c_pub_cur_user+"@");
    		}else{
    			c_cur_tg_url=c_cur_tg_url.replace("/0-0@", "/2-0@");
    		}
    	}
    	// Same rewrite for the share URL, which the length check above may already have emptied.
    	if(c_cur_tg_shareurl.indexOf("/0-0@") > 0 ){
    		if(((pubapplication)getApplication()).c_pub_cur_user.length()!=0){
    			c_cur_tg_shareurl=c_cur_tg_shareurl.replace("/0-0@", "/2-"+((pubapplication)getApplication()).c_pub_cur_user+"@");
    		}else{
    			c_cur_tg_shareurl=c_cur_tg_shareurl.replace("/0-0@", "/2-0@");
    		}
    	}
    	
    	// Type 2 with both URLs set hands off to the web page screen and closes this one. With
    	// only the main URL, the notice is shown here and the web page opens on tap.
    	if(c_cur_tg_type.equalsIgnoreCase("2")){
    		if(c_cur_tg_url.length()>2 && c_cur_tg_shareurl.length()>2){			
				readwebviewfun();
    			finish();
    		}else if(c_cur_tg_url.length()>2 && c_cur_tg_shareurl.length()<2){
    			onInit();
    			onInitEvent();
    		}
    	}else if(c_cur_tg_type.equalsIgnoreCase("3")){
			// Type 3 opens the URL in whichever app handles ACTION_VIEW and closes this screen at
			// once.
			Uri jpuri = Uri.parse(c_cur_tg_url);
        	Intent jpintent = new Intent(Intent.ACTION_VIEW,jpuri);
        	startActivity(jpintent);
        	finish();
    	}else if(c_cur_tg_type.equalsIgnoreCase("4")){
    		//类型4不处理
    	}else{
    		// Every other type except 4 is shown here and opens the share menu on tap; type 4 is
    		// left as the bare layout.
    		onInit();
        	onInitEvent();
    	}
    	
	}
	
	private void onInit(){
		// Inflated with no parent, then added full size over the notice layout, and hidden until a
		// picture load starts.
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		RelativeLayout pubnoticeshow_RLayout = (RelativeLayout) findViewById(R.id.pubnoticeshow_RLayout);
        pubnoticeshow_RLayout.addView(loadshowFramelayout, 
        		LayoutParams.MATCH_PARENT,
        		LayoutParams.MATCH_PARENT);
        loadshowFramelayout.setVisibility(View.GONE);
        
        weixin_api = WXAPIFactory.createWXAPI(this,"YOUR_WEIXIN_APP_ID");  
		
		TextView txt_pubnoticeshow_title = (TextView)findViewById(R.id.txt_pubnoticeshow_title);
		txt_pubnoticeshow_title.setText(c_cur_tg_name);
		
		TextView txt_pubnoticeshow = (TextView)findViewById(R.id.txt_pubnoticeshow);
		txt_pubnoticeshow.setText(c_cur_tg_text);
		
		// Text shorter than two characters hides the body view.
		if(c_cur_tg_text.length()<2){
			txt_pubnoticeshow.setVisibility(View.GONE);
		}
		
		img_pubnoticeshow = (ImageView)findViewById(R.id.img_pubnoticeshow);
		// With a picture URL, the overlay shows while the picture is fetched in this same call. It
		// is hidden after two delays, 1000 ms here plus 1000 ms inside closeloadshowpar, so about
		// 2 s in all.
		if(c_cur_tg_pic.length()>1){
			closeloadshowpar(true);
			readwebnoticepic();
			new Handler().postDelayed(new Runnable() { 
                @Override 
                    public void run() { 
                    	closeloadshowpar(false);
                   } 
                }, 1000); 
		}else{
			img_pubnoticeshow.setVisibility(View.GONE);
		}
		
		
	}
	
	private void onInitEvent(){
		LinearLayout lay_pubnoticeshow = (LinearLayout) findViewById(R.id.lay_pubnoticeshow);
		lay_pubnoticeshow.setOnClickListener(new OnClickListener(){
             @Override
             public void onClick(View v) {
            	 // Uses the same type codes as onBundle: type 2 opens the web page screen and
            	 // unmatched types open the share menu.
            	 if(c_cur_tg_type.equalsIgnoreCase("2")){
            		 //WEB网页加载      	         
    	             readwebviewfun();
            	 }else if(c_cur_tg_type.equalsIgnoreCase("3")){
            		 //打开链接       	      
            		 Uri jpuri = Uri.parse(c_cur_tg_url);
    	        	 Intent jpintent = new Intent(Intent.ACTION_VIEW,jpuri);
    	        	 startActivity(jpintent);
    	        	 finish();
            	 }else if(c_cur_tg_type.equalsIgnoreCase("4")){
            		 
            	 }else{
            	     //通知分享      	         
    	             readsharefun();
            	 }
             }
        });
		// The return button only closes this screen.
		ImageView btn_pubnoticeshow_return = (ImageView)findViewById(R.id.btn_pubnoticeshow_return);
		btn_pubnoticeshow_return.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	finish();
            }
       });
		
	}
	
	//从网络URL读取图片
    private void readwebnoticepic(){
    	// try-with-resources closes the stream on every path; the download runs on the calling
    	// thread.
    	try (InputStream in = (InputStream) new URL(c_cur_tg_pic).getContent()) {
            // If the stream cannot be decoded the drawable is null, and drawableToBitmap then
            // returns null. The setCallback call in the else branch then throws, so the outer
            // catch shows its message.
            Drawable dpic =Drawable.createFromStream(in, "src");
            
            mBitmap = drawableToBitmap (dpic) ;
            if(mBitmap != null){
	            //设置图片到ImageView上面  
	            dpic.setCallback(null);
	            img_pubnoticeshow.setImageBitmap(mBitmap);
            }else{
            	dpic.setCallback(null);
            	((pubapplication)getApplication()).showpubToast("图片读取错误！");
            }
		} catch (Exception e) {
			((pubapplication)getApplication()).showpubToast("图片读取错误1！");
		}
    }
    
    //WEB网页加载
    private void readwebviewfun(){
    	// Opens the web page screen only when the network check passes; otherwise it shows the
    	// network message and stays here.
    	if(((pubapplication)getApplication()).isNetworkAvailable()){
        	// 要启动的Activity 
            Intent intent=new Intent();  
            intent.setClass(PubNoticeShow.this, webmain.class);        
            // 使用Bundle传参数 
            Bundle bundle=new Bundle();
            
            // Extras for webmain: c_zoom is 0, c_share is 1, then the rewritten URLs and the
            // notice name and text used for sharing.
            bundle.putInt("c_zoom", 0);
            bundle.putInt("c_share", 1);
            bundle.putString("c_cur_url", c_cur_tg_url);
            bundle.putString("c_share_url", c_cur_tg_shareurl);
            bundle.putString("c_share_name", c_cur_tg_name);
            bundle.putString("c_share_text", c_cur_tg_text);
            intent.putExtras(bundle);        
            startActivity(intent);
        }else{			    			
        	((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));
        }
    	
    }
    
    //通用分享菜单
	private void readsharefun(){
		// Menu items come from send_share_item1. Positions 0 and 1 post to WeChat, 2 opens SMS,
		// and any other index does nothing.
		MMAlert.showAlert(PubNoticeShow.this, PubNoticeShow.this.getString(R.string.send_share),
                PubNoticeShow.this.getResources().getStringArray(R.array.send_share_item1),
                null,
                new OnAlertSelectId() {
                @Override
                    public void onClick(int whichButton) {
                		switch (whichButton) {
	                		case 0:                    	
	                			// Both WeChat cases first check that the package is installed.
	                			// They differ only in the scene: timeline for 0, single chat for
	                			// 1.
	                			if(((pubapplication)getApplication()).checkApkExist(PubNoticeShow.this,"com.tencent.mm")){//如果安装了微信
	                					WXWebpageObject webpage = new WXWebpageObject();
	            		                webpage.webpageUrl = c_cur_tg_url;
	            		                
	            		                WXMediaMessage msg = new WXMediaMessage(webpage);
	            		                msg.title = c_cur_tg_name;
	            		                msg.description = c_cur_tg_text; 
	            		                
	            		                Bitmap thumb = BitmapFactory.decodeResource(
	            		                		getResources(),
                                                R.drawable.icon);
	            		                // The thumbnail is always the app icon, converted by the
	            		                // application helper, never the notice picture.
	            		                msg.thumbData = ((pubapplication)PubNoticeShow.this.getApplication()).bmpToByteArray(thumb, true, 0,100);
	            		                
	            		                SendMessageToWX.Req req = new SendMessageToWX.Req();
	            		                req.transaction = ((pubapplication)PubNoticeShow.this.getApplication()).weixin_buildTransaction("webpage");
	            		                req.message = msg;
	            		                req.scene = SendMessageToWX.Req.WXSceneTimeline;
	            		                // weixin_api was set in onInit, which runs before the tap
	            		                // handler that opens this menu.
	            		                weixin_api.sendReq(req);
	            		                ((pubapplication)PubNoticeShow.this.getApplication()).progress_wait(PubNoticeShow.this, 2000,R.string.wait_message);
	                		}else{
	                			((pubapplication)PubNoticeShow.this.getApplication()).showpubToast("您还没有安装微信，无法邀请好友！");
	                		}    
	               	 break; 
	               	 case 1:                   	
	               		 	if(((pubapplication)getApplication()).checkApkExist(PubNoticeShow.this, "com.tencent.mm")){//如果安装了微信
	   	            			WXWebpageObject webpage = new WXWebpageObject();
	   		            		webpage.webpageUrl = c_cur_tg_url;
	   		            		
	   		            		WXMediaMessage msg = new WXMediaMessage(webpage);
	   		            		msg.title = c_cur_tg_name;
	   		            		msg.description = c_cur_tg_text; 
	   		            		
	   		            		Bitmap thumb = BitmapFactory.decodeResource(
	   		            				getResources(),
	                                     R.drawable.icon);
	   		            		msg.thumbData = ((pubapplication)PubNoticeShow.this.getApplication()).bmpToByteArray(thumb, true, 0,100);
	   		
	   		            		
	   		            		SendMessageToWX.Req req = new SendMessageToWX.Req();
	   		            		req.transaction = ((pubapplication)PubNoticeShow.this.getApplication()).weixin_buildTransaction("webpage");
	   		            		req.message = msg;
	   		            		req.scene = SendMessageToWX.Req.WXSceneSession;
	   		            		weixin_api.sendReq(req);
	   		            		((pubapplication)PubNoticeShow.this.getApplication()).progress_wait(PubNoticeShow.this, 2000,R.string.wait_message);
	   	            	}else{
	   	            		((pubapplication)PubNoticeShow.this.getApplication()).showpubToast("您还没有安装微信，无法邀请好友！");
	   	            	}
	               		   
	               	 break;
	               	 case 2:
	               		 Uri smsToUri = Uri.parse("smsto:");
	           	    	 Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
                 		 // The SMS body is the text followed directly by the URL with no
                 		 // separator; for example, 'Sale' and 'u/1' give 'Saleu/1'.
                 		 sendIntent.putExtra("sms_body", c_cur_tg_text +  c_cur_tg_url);
                 		 sendIntent.setType("vnd.android-dir/mms-sms");
                 		 startActivity(sendIntent);
	               	 break;
					}
				}
			}
		);
	}
	
	//设置窗口等待圈的显示
	private void closeloadshowpar(boolean b_flag){
		// true shows the overlay at once; false hides it only after another 1000 ms.
		if(b_flag){
			loadshowFramelayout.setVisibility(View.VISIBLE);
		}else{
			// The Handler is bound to the looper of the thread that creates it, here the main
			// thread, so the view change runs there.
			new Handler().postDelayed(new Runnable() { 
                public void run() { 
                	loadshowFramelayout.setVisibility(View.GONE);
                } 
            }, 1000);
		}
	}
	
	/**
	 * Returns the backing bitmap of a BitmapDrawable. Any other drawable, or null, ends in the
	 * caught exception and returns null.
	 */
	private Bitmap  drawableToBitmap (Drawable drawable) { 
        Bitmap bitmap ;
        try {
		    bitmap = ((BitmapDrawable) drawable).getBitmap() ; 
        } catch (Exception e) {
        	bitmap = null;
        }
        return bitmap ; 
    } 
	
	//释放bitmap资源
    private void destory_Bimap(){
        // The isRecycled check and the nulling of the field keep a second call from touching a
        // bitmap that is already freed.
        if(mBitmap != null && !mBitmap.isRecycled()){
        	mBitmap.recycle();
        	mBitmap = null;
        	System.gc();
        }
    }
	
    @Override 
    protected void onDestroy(){
        // The bitmap is released before the activity itself is torn down.
        destory_Bimap();
        super.onDestroy(); 
    }
	
}
