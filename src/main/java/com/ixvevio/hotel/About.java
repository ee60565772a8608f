/*
 * Shows the app's about screen, with the app name and version as its title and links that act
 * through other apps or screens. Tapping the two web links first checks the network through the
 * application object, then opens the in-app browser screen with a start page and display settings
 * passed as extras, or shows a toast if offline. The phone link opens the dialer, and the share
 * button opens the messaging app with a ready-made recommendation. The back button only finishes
 * this activity.
 */
package com.ixvevio.hotel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

//关于
public class About extends Activity 
{	
	RelativeLayout about_RLayout;

    /**
     * The title bar is removed before super.onCreate and setContentView, because Android rejects
     * window feature requests once content has been added.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	//去掉标题栏
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        
        //加入队列
    	pubapplication.getInstance().addActivity(this);
    	
		//标题
		TextView txt_about_name=(TextView)findViewById(R.id.txt_about_name);
     	// The app name and version strings are joined directly, so any space between them must
     	// come from the string resources.
     	txt_about_name.setText(getString(R.string.app_name)+getString(R.string.version));
        
        //返回
        ImageView btn_about_return=(ImageView)findViewById(R.id.btn_about_return);
        btn_about_return.setOnClickListener(new View.OnClickListener()
        { 
            public void onClick(View v) 
            {
            	About.this.finish();
            }
        });
        
        //浏览网站
        TextView txt_about_web=(TextView)findViewById(R.id.txt_about_web);
        txt_about_web.setOnClickListener(new View.OnClickListener()
        { 
            public void onClick(View v) 
            {
            	// The browser screen is only started when the application reports a network
            	// connection; otherwise only the shared network message toast is shown.
            	if (((pubapplication)getApplication()).isNetworkAvailable()) 
            	{
        			Intent intent= new Intent();		 
        			intent.setClass(About.this,webmain.class);
        			
        			Bundle bundle=new Bundle();
        			// The full site is opened with zoom on (1) and sharing on (1), while the three
        			// share fields stay empty.
        			bundle.putInt("c_zoom",1);
        			bundle.putInt("c_share",1);
        			bundle.putString("c_cur_url","http://www.travelsite.example/");
        			bundle.putString("c_share_url","");
        			bundle.putString("c_share_name","");
        			bundle.putString("c_share_text","");
        			
        			intent.putExtras(bundle);
        			startActivity(intent);
        	  
            	}
            	else
            	{
            		((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message)); 
            	}
            }
        });
        
        //浏览手机版
        TextView txt_about_wap=(TextView)findViewById(R.id.txt_about_wap);
        txt_about_wap.setOnClickListener(new View.OnClickListener()
        { 
            public void onClick(View v) 
            {
            	if (((pubapplication)getApplication()).isNetworkAvailable()) 
            	{
        			Intent intent= new Intent();		 
        			intent.setClass(About.this,webmain.class);
        			
        			Bundle bundle=new Bundle();
        			// The mobile site is opened with zoom off (0), unlike the full-site link,
        			// which passes 1; sharing is still on.
        			bundle.putInt("c_zoom",0);
        			bundle.putInt("c_share",1);
        			bundle.putString("c_cur_url","http://m.travelsite.example/");
        			bundle.putString("c_share_url","");
        			bundle.putString("c_share_name","");
        			bundle.putString("c_share_text","");
        			
        			intent.putExtras(bundle);
        			startActivity(intent);
        	  
            	}
            	else
            	{
            		((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message)); 
            	}
           	
            	
            }
        });
        
        //电话
        TextView txt_about_tel=(TextView)findViewById(R.id.txt_about_tel);
        txt_about_tel.setOnClickListener(new View.OnClickListener()
        { 
            public void onClick(View v) 
            {
            	// ACTION_DIAL only fills in the number in the dialer and leaves the call to the
            	// user, so no call permission is needed.
            	Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:055512340000"));
             	startActivity(mIntent);
            }
        });
        
        //给好友推荐
        Button btn_about_sms=(Button)findViewById(R.id.btn_about_sms);
        btn_about_sms.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	// The smsto: URI has no recipient, so the user picks the contact in the messaging
            	// app.
            	Uri smsToUri = Uri.parse("smsto:");
            	Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
            	// The sms_body extra pre-fills the message with a recommendation of the app and
            	// its mobile site.
            	sendIntent.putExtra("sms_body", "我正在使用“星途酒店查询”手机应用：http://m.travelsite.example，一款“酒店和景点”查询的应用。使用后感觉挺不错的，您可以试试。");
            	sendIntent.setType("vnd.android-dir/mms-sms");
            	startActivity(sendIntent);
            }
        });

        
    }
    
}
