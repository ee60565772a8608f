/*
 * Shows locally stored browsing history from the SQLite table ixvevio_history for one category
 * chosen by the "c_lb" extra, and opens a tapped entry in a web screen. readhistorysqldata fills
 * resList with one map per row, and ListViewAdapter binds those maps to the listview_lit row
 * layout. Each map keeps the row's category in db_text1 and its id in db_text2 for the click
 * handler. The delete button asks for confirmation, removes that category's rows and closes the
 * screen; the SQLite helper is closed in onDestroy.
 */
package com.ixvevio.hotel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class historylist extends Activity {
    // Declare Variable
	public static int coefficient = 1;
    public ProgressDialog myDialog = null;	
	private int c_cur_lb =1;  //传送过来的分类标识
	private String c_cur_web_lb="4"; //本次搜索的分类标识
    private final int NODATA_ITEM = 8;
	public String c_zbpt_xml = "http://m.tripsite.example/pub/zbptdataxml.asp";
	
	ListView mListView;
	ListViewAdapter adapter;
	List<Map<String, Object>> resList;
	SQLiteHelper mOpenHelper; //历史数据SQLite的操作
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.historylist);
        
        //获取传入的参数值
        Bundle bundle = getIntent().getExtras();
        c_cur_lb = bundle.getInt("c_lb"); //读取传递过来的参数
        // c_lb 1 gives "4" and every other value gives "2".
        if (c_cur_lb==1) {
        	c_cur_web_lb="4";
        }else{
        	c_cur_web_lb="2";
        }
        
		//返回键
        ImageView history_btn_return = (ImageView) findViewById(R.id.history_btn_return);
		history_btn_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		//清空
		Button history_btn_del = (Button) findViewById(R.id.history_btn_del);
		history_btn_del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {   
				//调用删除提示窗口
			    delshowwindows();   	   		
			}
		});
        
        //读取SQLite本地数据
        mOpenHelper = new SQLiteHelper(this);
		//生成动态数组，加入数据
        mListView = (ListView) findViewById(R.id.history_searchList);
        resList = new ArrayList<Map<String, Object>>();
        // Both branches build the same adapter, so an empty history simply shows an empty list.
        if (readhistorysqldata(c_cur_lb)){
        	adapter = new ListViewAdapter(this, resList,
                    R.layout.listview_lit, new String[] {"db_img","db_title","db_info","db_price","db_text1","db_text2"}, 
                    new int[] { R.id.stationImg,R.id.stationTitle,R.id.stationInfo,R.id.stationPrice,android.R.id.text1,android.R.id.text2});
        }else{
        	adapter = new ListViewAdapter(this, resList,
                    R.layout.listview_lit, new String[] {"db_img","db_title","db_info","db_price","db_text1","db_text2"}, 
                    new int[] { R.id.stationImg,R.id.stationTitle,R.id.stationInfo,R.id.stationPrice,android.R.id.text1,android.R.id.text2});
        }
        // Set the adapter to the ListView
        mListView.setAdapter(adapter);
		
        //默认点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()  
        { 
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)                             
            { 
                        if (position != adapter.getCount()) {
                         // The stored category picks the target. "1" and "2" open webmain on an
                         // id-parameterised info page, and "31" opens coopwebmain on a partner
                         // hotel page. Any other category does nothing.
                         String c_id = resList.get(position).get("db_text2").toString();
                         String c_lb = resList.get(position).get("db_text1").toString();
                         if(c_lb.equalsIgnoreCase("1")){
                         	 String tmp_url = "http://m.tripsite.example/hotel/info.asp?i_t=no&c_uid="+c_id;
                         	 //webview打开窗口
                         	 callopenweb(tmp_url); 
                         }else if(c_lb.equalsIgnoreCase("2")){
                         	 String tmp_url = "http://m.tripsite.example/jingdian/info.asp?i_t=no&c_id="+c_id;
                         	 //webview打开窗口
                         	 callopenweb(tmp_url); 
                         }else if(c_lb.equalsIgnoreCase("31")){
                         	 String tmp_url = "http://m.hotelpartner.example/hotelinfo.php?agent_id=YOUR_AGENT_ID&hotelid="+c_id;
                         	 //webview打开窗口
                         	 callopenwebtwo(tmp_url); 
                          }
                        }
            } 
        }); 
    }
	
    /**
     * Opens webmain with sharing on (c_share 1) and empty share fields; without network only the
     * toast is shown.
     */
    private void callopenweb(String c_url){
    	if(((pubapplication)getApplication()).isNetworkAvailable()){
    	    //开始web窗口打开
    		Intent intent = new Intent();
    		intent.setClass(historylist.this, webmain.class);
    		//传送参数
            Bundle bundle = new Bundle();
            bundle.putInt("c_zoom", 0);
            bundle.putInt("c_share", 1);  //是否显示分享
            bundle.putString("c_cur_url",c_url);
            bundle.putString("c_share_url", "");
            bundle.putString("c_share_name", "");
            bundle.putString("c_share_text", "");
    	    intent.putExtras(bundle);
    	    startActivity(intent); 
    	}else{
    		((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));
    	}
    }
    
    /**
     * Unlike callopenweb, this passes only the c_cur_url extra.
     */
    private void callopenwebtwo(String c_url){
    	if(((pubapplication)getApplication()).isNetworkAvailable()){
    	    //开始web窗口打开
    		Intent intent = new Intent();
    		intent.setClass(historylist.this, coopwebmain.class);
    		//传送参数
            Bundle bundle = new Bundle();
            bundle.putString("c_cur_url",c_url);
    	    intent.putExtras(bundle);
    	    startActivity(intent); 
    	}else{
    		((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));
    	}
    }
    
    /**
     * Deleting category 1 also removes rows with clb '31', matching how readhistorysqldata groups
     * them. An SQLException only raises a toast.
     */
    protected void deltemphistory(int tmp_lb){
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			String strsql="delete from ixvevio_history where clb='"+tmp_lb+"'";
			if(tmp_lb==1){
				strsql=strsql+" or clb='31'";
			}
			db.execSQL(strsql);
		}catch (SQLException e) {
			Toast.makeText(this, "删除记录出错", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Returns true once at least one row has been added. Example: tmp_lb 1 builds the query
	 * "SELECT * FROM ixvevio_history where clb='1' or clb='31'".
	 */
	private boolean readhistorysqldata(int tmp_lb){
		boolean tmp_return=false;
		
		SQLiteDatabase db_read = mOpenHelper.getWritableDatabase();
		String strsql="SELECT * FROM ixvevio_history where clb='"+tmp_lb+"'";
		if(tmp_lb==1){
			strsql=strsql+" or clb='31'";
		}
		Cursor myCursor_read = db_read.rawQuery(strsql ,null); 
		if (myCursor_read.moveToFirst()) {
			do {
				String db_title = myCursor_read.getString(myCursor_read.getColumnIndex("ctitle")); //栏目名称
				if(db_title==null){db_title="";}
	    		String db_price = myCursor_read.getString(myCursor_read.getColumnIndex("cprice")); //价格
	    		if(db_price==null){db_price="";}
	    		// A stored price of 120 becomes ￥120元起, while an empty or null price stays empty.
	    		if(db_price.length()>0){db_price = "￥"+db_price+"元起";}
				String db_pic = myCursor_read.getString(myCursor_read.getColumnIndex("cpic")); //图片
				if(db_pic==null){db_pic="";}
				// Picture values shorter than two characters, including null and empty, become the
				// placeholder image URL.
				if(db_pic.length()<2){db_pic="http://m.tripsite.example/img/noimg/noimg_100x60.jpg";}
				
				//将记录的ID，以及 时间 和分享标题形成列表数据
				Map<String, Object> resMap = new HashMap<String, Object>();
				resMap.put("db_img",db_pic);
				resMap.put("db_title",db_title);
				// cdate, clb and cid are stored exactly as read from the cursor, without null
				// replacement.
				resMap.put("db_info",myCursor_read.getString(myCursor_read.getColumnIndex("cdate")));
				resMap.put("db_price",db_price);
				resMap.put("db_text1",myCursor_read.getString(myCursor_read.getColumnIndex("clb")));
				resMap.put("db_text2",myCursor_read.getString(myCursor_read.getColumnIndex("cid")));
				//添加到此动态数组
				resList.add(resMap);
				tmp_return=true;
			} while (myCursor_read.moveToNext());
		}
		myCursor_read.close();
   		return tmp_return;
	}
	
	/**
	 * Appends one placeholder entry with a no-data title and icon resources.
	 */
	private void defaultshowlist(){
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("db_title", "暂时没有数据！");
		resMap.put("img", R.drawable.ico_no);
		resMap.put("img_r", R.drawable.ico_no);
		resMap.put("db_b", "");
		resList.add(resMap);
	}
	
	/**
	 * OK deletes the rows of the category received at creation, then closes this screen; cancel
	 * just dismisses the dialog.
	 */
	private void delshowwindows(){
		Dialog dialog=new AlertDialog.Builder(this)
    	.setIcon(R.drawable.icon)
    	.setTitle(R.string.hint_title)
    	.setMessage(R.string.btn_delhint)
    	.setPositiveButton(R.string.queren_btn, new DialogInterface.OnClickListener(){
    		public void onClick(DialogInterface dialog,int which) {
    			//清空当前分类的历史记录
    			deltemphistory(c_cur_lb); 
    			finish();
    		}
    	})
    	.setNegativeButton(R.string.quxiao_btn, new DialogInterface.OnClickListener(){
    		public void onClick(DialogInterface dialog,int whichButton){}
    	})
    	.create();
    	dialog.show();
	}
	
	@Override
	protected void onDestroy() {
		// Closes the database that readhistorysqldata and deltemphistory opened through this
		// helper.
		mOpenHelper.close(); //关闭本界面打开的数据库连接
		super.onDestroy();
	}
}
