/*
 * Shows a Baidu map around a start point taken from the launching intent and marks hotels, tickets
 * and scenic spots near the current center, with weather and an optional notice banner.
 * readMapdata stores the query coordinates in c_cs and the filters in url_where, then calls
 * initOverlay. Online, initOverlay fetches partner JSON, falling back to the site's XML, on a
 * worker thread and hands the result to load_handler on the UI thread; offline, it reads cached
 * mapinfo rows. All markers share one MyOverlay and one TextOverlay. Taps fill the c_overitem_
 * fields, which the popup listener built in initOverlay reads. Views bound in onInit and onMapInit
 * exist only after onCreate's two-second delayed start.
 */
package com.ixvevio.hotel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.Symbol;
import com.baidu.mapapi.map.TextItem;
import com.baidu.mapapi.map.TextOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Serves as both the map's touch listener and the gesture listener. onTouch passes every map touch
 * event to mGestureDetector. Of the gesture callbacks, only onLongPress does any work; the others
 * return false so the MapView keeps handling pans and taps itself.
 */
public class mapshow extends Activity implements View.OnTouchListener, GestureDetector.OnGestureListener {
	//定义成员变量
	BMapManager mBMapMan = null;
	/**
	 * If the application already holds a map manager, mBMapMan reuses it. onPause, onResume and
	 * onDestroy stop, start and destroy whichever instance this field holds.
	 */
	MapView mMapView = null;
	View mPopView = null;
	
	// 定义标题名称
	private TextView txt_mapshow_title = null;
	
	/**
	 * Drives the stepwise zoom of mZoomrunnable, which showloginflash posts every 100 ms until the
	 * zoom limit is reached.
	 */
	private Handler mZoomhandler = new Handler();//定义消息
	/**
	 * The single itemized overlay that holds every marker. After each clear, the first item added
	 * is the select_poi marker, so index 0 is the chosen position and MyOverlay.onTap opens popups
	 * only for later indexes.
	 */
	private MyOverlay mOverlay = null;//定义自定义坐标点
	private TextOverlay textOverlay;//定义文字图层
	private PopupOverlay   pop  = null;				     //定义弹出泡泡
	/**
	 * Marker most recently built by a parser loop; it is reassigned for every record before being
	 * added to mOverlay.
	 */
	private OverlayItem mTmpItem = null;
	/**
	 * Details of the last tapped marker, written by MyOverlay.onTap from the item's packed title
	 * and snippet and read later by the popup click listener. c_overitem_lb must hold a numeric
	 * category before the route part of the popup is clicked, because that branch parses it
	 * without a check.
	 */
	private String c_overitem_lb = "";
	private String c_overitem_id = "";
	private String c_overitem_name = "";
	private String c_overitem_linkid = "";
	private String c_overitem_price = "";
	private String c_overitem_pic = "";
	/**
	 * Tapped marker position in degrees, read from its GeoPoint, so it includes the fixed offset
	 * the parsers add to every record position.
	 */
	private double c_overitem_lat = 0;
	private double c_overitem_lng = 0;
	/**
	 * Anchor fraction applied on both axes to every data marker.
	 */
	private float c_overitem_Anchor = 0.4f;
	//定义按键监听对象
	GestureDetector.OnGestureListener mOnGestureListener = null;
	GestureDetector mGestureDetector = null;	
	
	//定义地图原坐标
	private double c_cur_lat = 39.904214;
	/**
	 * Start center used when the intent supplies zero coordinates. Only onCreate assigns these
	 * fields, so callopenwebtwo sends the start point even after the map has moved.
	 */
	private double c_cur_lng = 116.407413;
	/**
	 * Position that the "send my location" action shares. onCreate sets it to the start point; a
	 * long press or a filter reload sets it to deviation-corrected coordinates; readresume sets it
	 * to the raw parsed coordinates. sendmaplocation builds a link only when both values are
	 * non-zero.
	 */
	private double c_log_dwlat = 0;
	private double c_log_dwlng = 0;
	/**
	 * Half-width, in degrees, of the square that readmapsqldata searches around the query point. A
	 * non-empty c_gl extra from the intent replaces the default.
	 */
	private String c_cur_mrgl = "0.02";//默认10公里
	// 地图读取数据的条件
	private String url_parameter = "";
	/**
	 * Filter fragment that readMapdata rebuilds from the three c_where_hotel_ values and appends
	 * to the site's map-data request. url_parameter is assigned only in onCreate.
	 */
	private String url_where = "";
	//定义连接地址
	private String c_domain = "http://m.travelsite.example/";
	/**
	 * Relative paths joined to c_domain for marker data, area weather and place-name lookup.
	 */
	private String c_domain_n = "map/webmapdate.asp";//定义搜索连接地址
	String c_domain_w = "map/weatherdate.asp";//定义天气地址
	String c_domain_rx = "pub/rxdataxml.asp";//根据地名定位所在的经纬度
	// 定义公告对象
	private String c_cur_tg_id = "";
	/**
	 * Notice fields filled from the last list entry by readwebnoticedataxml and passed unchanged
	 * to PubNoticeShow when the banner is clicked. The banner becomes visible only when
	 * c_cur_tg_id is non-empty.
	 */
	private String c_cur_tg_type = "";
	private String c_cur_tg_applb = "";
	private String c_cur_tg_name = "";
	private String c_cur_tg_text = "";
	private String c_cur_tg_pic = "";
	private String c_cur_tg_url = "";
	private String c_cur_tg_shareurl = "";
	//定义地区变量
	private String c_cur_areano = "";
	/**
	 * Current area code and name. The code goes into data, weather and web requests; the name
	 * labels the weather strip and is URL-encoded into partner page links.
	 */
	private String c_cur_areaname = "";
	// 定义天气临时变量
	private String c_weather_img_left = "";
	private String c_weather_img_right = "";
	private String c_weather_info = "";
	/**
	 * Sent as the c_lb parameter of the site data request whenever readMapdata gets a non-zero
	 * c_r_id. The intent's c_lb extra replaces the default only when it is non-zero.
	 */
	private int c_dw_lb = 1;//地图图层类型0--spot,1--Road,2 all
	/**
	 * c_read_lb holds the category list of the last readMapdata call, and c_cs holds its
	 * "&c_lat=..&c_lng=.." fragment. readcoophoteldata renames the fragment's keys, and
	 * readmapsqldata parses the numbers back out of it.
	 */
	private String c_read_lb = "";
	private String c_cs = "";
	private int c_IsLocation = 1;//判断是否要定位
	/**
	 * Set to 2 when the area code starts with "60". The map then uses zoom 6 instead of 16 at
	 * start and instead of 14 after a city change.
	 */
	private int c_cur_areaisgw = 1;
	//屏幕
	int c_pmset_flag = 0;
	/**
	 * Current level and direction of the zoom animation. mZoom_i is never reset, so a second run
	 * starts where the last one stopped.
	 */
	int mZoom_i = 4;
	int mZoom_f = 0;

	// 天气加载标志
	private int c_data_flag = 0;
    //控件
	TextView androidmap_weather_city;        // 显示天气城市
	ImageView androidmap_img_left;           // 天气小图标
	TextView androidmap_txt_xg;              // 显示当天天气
	ImageView androidmap_img_right;          // 天气详细图标
	TextView androidmap_weather;             // 显示天气提示
	ImageButton androidmp_weather_more;      // 显示更多
	TextView androidmap_hint;                // 显示更多提示

	// 酒店筛选条件
	FrameLayout fLayout_mapshow_hotelwhere;
	Button btn_mapshow_hotelprice;
	Button btn_mapshow_hoteltype;
	Button btn_mapshow_hotelgl;
	
	// 开户酒店显示气泡
	View lay_popview;
	TextView txt_popview_title;
	View txt_popview_route;				     

	//长按屏幕
	FrameLayout longkey_frameLay;
	
	//公共通知	
	FrameLayout flay_listmain_notice;	
	TextView txt_listmain_notice;	
    //临时存储变量	
    Cursor myCursor_read;	
    
    //创建图像
    Bitmap c_cur_popbitmap_1; 
    /**
     * Popup images rendered from the bubble layout on each marker tap; onDestroy recycles
     * whichever pair is held last.
     */
    Bitmap c_cur_popbitmap_2; 
	//加载框
	private View loadshowFramelayout = null;
	//天气框
	private View weatherFramelayout = null;	
	TextView txtV_weather_hint;
    // 七天天气
    TextView weather_a_1;// 农历
    ImageView weather_b_1;// 天气左
    ImageView weather_c_1;// 天气右
    TextView weather_e_1;// 气温
    TextView weather_a_2;// 农历
    ImageView weather_b_2;// 天气左
    ImageView weather_c_2;// 天气右
    TextView weather_e_2;// 气温
    TextView weather_a_3;// 农历
    ImageView weather_b_3;// 天气左
    ImageView weather_c_3;// 天气右
    TextView weather_e_3;// 气温
    TextView weather_a_4;// 农历
    ImageView weather_b_4;// 天气左
    ImageView weather_c_4;// 天气右
    TextView weather_e_4;// 气温  
    TextView weather_a_5;// 农历
    ImageView weather_b_5;// 天气左
    ImageView weather_c_5;// 天气右
    TextView weather_e_5;// 气温  
    TextView weather_a_6;// 农历
    ImageView weather_b_6;// 天气左
    ImageView weather_c_6;// 天气右
    TextView weather_e_6;// 气温  
    TextView weather_a_7;// 农历
    ImageView weather_b_7;// 天气左
    ImageView weather_c_7;// 天气右
    TextView weather_e_7;// 气温	
	
	// 定义主菜单常量
	private final int DIST_ITEM = 5;
	/**
	 * Dialog ids. onCreateDialog builds DIST_ITEM and EXIT_ITEM; NET_ITEM is handed to the
	 * application's own dialog helper.
	 */
	private final int NET_ITEM = 6;
	private final int EXIT_ITEM = 7;

	// 定义输入设置值
	private String c_where_hotel_price = "";
	/**
	 * Filters chosen in the three pick lists, stored as server codes. An empty value means no
	 * filter and leaves the matching parameter out of url_where.
	 */
	private String c_where_hotel_type = "";
	private String c_where_hotel_gl = "";
	
	// 地名定位 调用服务定义常量
	private final int VOICE_RECOGNITION_REQUEST_CODE = 1234;	
	/**
	 * Request codes that onActivityResult switches on to tell which launched screen returned.
	 */
	private final int RETURN_CITY_CODE = 100;
	private final int RETURN_CITYDIST_CODE = 101;
	private final int RETURN_COOPWEB_CODE = 102;
	//微信
	private IWXAPI weixin_api;
	/**
	 * Reads the start area, radius, coordinates and layer type from the intent extras, binds the
	 * map at once, and defers the rest of the setup two seconds behind a loading overlay.
	 * requestWindowFeature must run before the content view is set. The c_areano, c_areaname and
	 * c_gl extras are used as non-null strings, so the caller must supply all three.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.androidmap);
		Bundle bundle = getIntent().getExtras();
		// 接收传递过来的参数
		c_cur_areano = bundle.getString("c_areano");
		c_cur_areaname = bundle.getString("c_areaname");
		String c_tmp_gl = bundle.getString("c_gl");
		final double c_lat = bundle.getDouble("c_cur_lat");
		double c_lng = bundle.getDouble("c_cur_lng");
		int c_tmp_dw_lb = bundle.getInt("c_lb");
		c_IsLocation = bundle.getInt("c_isdw");
		// The prefix test needs an area code of at least two characters. An empty code skips the
		// test and leaves c_cur_areaisgw at 1.
		if (c_cur_areano.length() > 0) {
			if (c_cur_areano.substring(0, 2).equalsIgnoreCase("60")) {
				c_cur_areaisgw = 2;
			} else {
				c_cur_areaisgw = 1;
			}
		}
		if (c_cur_areaname.length() == 0) {
			c_cur_areaname = "城市";
		}
		if (c_tmp_gl.length() != 0) {
			c_cur_mrgl = c_tmp_gl;
		}
		// A zero latitude or longitude keeps the default center and shows the toast. When both are
		// zero, the toast is requested twice.
		if (c_lat != 0) {
			c_cur_lat = c_lat;
		} else {
			((pubapplication) getApplication())
					.showpubToast("暂没有坐标，默认定位到北京地图位置！");
		}
		if (c_lng != 0) {
			c_cur_lng = c_lng;
		} else {
			((pubapplication) getApplication())
					.showpubToast("暂没有坐标，默认定位到北京地图位置！");
		}
		if (c_tmp_dw_lb != 0) {
			c_dw_lb = c_tmp_dw_lb;
		}
		// c_log_ starts at the start point, so the share action works before any long press.
		url_parameter = "&c_areano=" + c_cur_areano + "&c_jj=0";
		c_log_dwlat = c_cur_lat;
		c_log_dwlng = c_cur_lng;

		//加载框
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		// The loading overlay covers the whole root layout; closeloadshowpar toggles it.
		RelativeLayout mapshow_RLayout = (RelativeLayout) findViewById(R.id.androidmap_RLayout);
		mapshow_RLayout.addView(loadshowFramelayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		////定义标题名称
		txt_mapshow_title = (TextView) findViewById(R.id.txt_mapshow_title);
		//初始化参数
		// 通过app_id创建IWXAPI对象
		weixin_api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		//地图
		onInit_map();
		//检查表结构
		((pubapplication) getApplication()).checktablecolumn();		
		//启动
		closeloadshowpar(true);
		// onInit binds the remaining views and listeners, and onMapInit builds the weather panel
		// and starts the first load. The notice is fetched only when the network is up and the
		// application's notice flag is "1". The loader shown just before this runs is hidden one
		// second after it finishes.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				onInit();
				onMapInit(c_lat);				
				// 公告信息
				if (((pubapplication) getApplication()).isNetworkAvailable()) {
					if (((pubapplication) getApplication()).c_pub_Tg_ReadFlag
							.equalsIgnoreCase("1")) {
						readwebnoticedataxml("4", "", "2");
					}
				}
				closeloadshowpar(false);
			}
		}, 2000);
	}

	/**************************************** 地图 ******************************************************/

	private void onInit_map() {
		// If the application has no map manager, a new one is created and initialised with the
		// application's key, and onDestroy later destroys that local instance.
		mBMapMan = ((pubapplication) getApplication()).pubBMapMan;
		if (mBMapMan == null) {
			mBMapMan = new BMapManager(this);
			mBMapMan.init(((pubapplication) getApplication()).mStrKey, null);
		}
		mMapView = (MapView) findViewById(R.id.bmapsView);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setOnTouchListener(this);
		mMapView.setLongClickable(true);
		// The detector uses this activity as its listener. Long-press detection must stay enabled,
		// because onLongPress is the only gesture that does work.
		mGestureDetector = new GestureDetector(this);// 添加手势识别
		mGestureDetector.setIsLongpressEnabled(true);// 添加长按监听
		// Items that set no marker of their own, such as category 0 records, are drawn with this
		// overlay's default drawable.
		mOverlay = new MyOverlay(getResources().getDrawable(
				R.drawable.hotel_price_tran), mMapView);
		// Degrees become integer microdegrees; for example, the default latitude 39.904214 becomes
		// 39904214. The select_poi marker added next becomes item 0 of mOverlay.
		GeoPoint point = new GeoPoint((int) (c_cur_lat * 1E6),
				(int) (c_cur_lng * 1E6));// 用给定的经纬度构造一个GeoPoint，单位是微度 (度 * 1E6)
		// 加载地图标记
		readmapmarketpng(point);
		mMapView.getController().setCenter(point);// 设置地图中心点
		if (c_cur_areaisgw == 2) {
			mMapView.getController().setZoom(6);// 设置地图zoom级别
		} else {
			mMapView.getController().setZoom(16);// 设置地图zoom级别
		}
		mMapView.getController().enableClick(true);

		/************************* 初始化气泡 ******************************/
		textOverlay = new TextOverlay(mMapView);
		// The bubble layout is inflated but never attached. onTap fills its title and renders
		// lay_popview and txt_popview_route into the two bitmaps the popup shows.
		mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);
		txt_popview_title = (TextView) mPopView
				.findViewById(R.id.txt_popview_title);
		txt_popview_route = mPopView.findViewById(R.id.txt_popview_route);
		lay_popview = mPopView.findViewById(R.id.lay_popview);
		/*************************************************************/
	}
	
	/**
	 * Binds the bottom bar, filter buttons, notice banner, weather strip and voice button, and
	 * picks the label size from the screen height. It runs two seconds after onCreate, so none of
	 * these listeners exist before then.
	 */
	private void onInit() {
		// 屏幕设置
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (dm.heightPixels > 500) {
			c_pmset_flag = 1;
		} else {
			c_pmset_flag = 0;
		}

		// 天气城市
		androidmap_weather_city = (TextView) findViewById(R.id.androidmap_weather_city);
		// The weather strip stays hidden until showweatherhint sees that weather data has arrived.
		androidmap_weather_city.setVisibility(View.GONE);

		androidmap_img_left = (ImageView) findViewById(R.id.androidmap_img_left);
		androidmap_img_left.setVisibility(View.GONE);

		androidmap_txt_xg = (TextView) findViewById(R.id.androidmap_txt_xg);
		androidmap_txt_xg.setVisibility(View.GONE);

		androidmap_img_right = (ImageView) findViewById(R.id.androidmap_img_right);
		androidmap_img_right.setVisibility(View.GONE);

		androidmap_weather = (TextView) findViewById(R.id.androidmap_weather);
		androidmap_weather.setVisibility(View.GONE);

		androidmp_weather_more = (ImageButton) findViewById(R.id.androidmp_weather_more);
		androidmp_weather_more.setVisibility(View.GONE);

		androidmap_hint = (TextView) findViewById(R.id.androidmap_hint);

		
		longkey_frameLay = (FrameLayout) findViewById(R.id.longkey_frameLay);

		// 返回当前城市列表
		LinearLayout lay_foot_mapshow_city = (LinearLayout) findViewById(R.id.lay_foot_mapshow_city);
		lay_foot_mapshow_city.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callcityclick();
			}
		});

		// 浏览历史
		LinearLayout lay_foot_mapshow_history = (LinearLayout) findViewById(R.id.lay_foot_mapshow_history);
		lay_foot_mapshow_history.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeloadshowpar(true);
				// 跳转到列表界面
				Intent intent_6 = new Intent();
				// History opens with c_lb 1. The loader shows while the activity starts and hides
				// one second later.
				intent_6.setClass(mapshow.this, historylist.class);
				Bundle bundle_6 = new Bundle();
				bundle_6.putInt("c_lb", 1);
				intent_6.putExtras(bundle_6);
				startActivity(intent_6);
				closeloadshowpar(false);
			}
		});
		// 团购
		LinearLayout lay_foot_mapshow_tuangou = (LinearLayout) findViewById(R.id.lay_foot_mapshow_tuangou);
		// With the application's partner flag at "1", the group-buy button opens CoopView with
		// c_go_lb 5; otherwise it opens a shareable web page. Without network it only shows a
		// toast.
		lay_foot_mapshow_tuangou
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (((pubapplication) getApplication())
								.isNetworkAvailable()) {
							if (((pubapplication) getApplication()).c_pub_Hz_ReadFlag
									.equalsIgnoreCase("1")) {
								Intent mainIntent = new Intent();
								mainIntent.setClass(mapshow.this,
										CoopView.class);
								Bundle bundle = new Bundle();
								bundle.putInt("c_go_lb", 5);
								mainIntent.putExtras(bundle);
								startActivity(mainIntent);
							} else {
								Intent intent = new Intent();
								intent.setClass(mapshow.this,
										webmain.class);
								Bundle bundle = new Bundle();
								bundle.putInt("c_zoom",0);
								bundle.putInt("c_share",1);
					            bundle.putString("c_cur_url", "http://m.travelsite.example/tuangou/");
					            bundle.putString("c_share_url",  "");
					            bundle.putString("c_share_name","");	
					            bundle.putString("c_share_text", "");
								intent.putExtras(bundle);
								startActivity(intent);
							}
						} else {
							((pubapplication) getApplication())
									.showpubToast(getResources().getString(
											R.string.net_message));
						}
					}
				});

		// 地区酒店
		Button btn_mapshow_list = (Button) findViewById(R.id.btn_mapshow_list);
		btn_mapshow_list.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                if (((pubapplication) getApplication()).isNetworkAvailable()){
				    // tmp_pz 1 makes callopenwebtwo append the area, area name, start coordinates
				    // and user id to this URL.
				    callopenwebtwo("http://m.travelsite.example/coop/hotel.asp",1,1,"4");
			    }  else{
				    ((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
			    }					
			}	});

		// 我的订单
		LinearLayout lay_foot_mapshow_order = (LinearLayout) findViewById(R.id.lay_foot_mapshow_order);
		lay_foot_mapshow_order
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (((pubapplication) getApplication())
								.isNetworkAvailable()) {
							// With a stored phone number, the order page gets an MD5 token built
							// from "moblogin_" plus the number plus the application's date string.
							// Without a number, the login screen opens instead.
							if (((pubapplication) getApplication()).c_pub_cur_mob
									.length() != 0) {
								String c_ac = MD5
										.lowMD5("moblogin_"
												+ ((pubapplication) getApplication()).c_pub_cur_mob
												+ ((pubapplication) getApplication())
														.GetNowDate(1));
								// 跳转到列表界面
								Intent intent_6 = new Intent();
								intent_6.setClass(mapshow.this,
										webmain.class);
								Bundle bundle_6 = new Bundle();
								bundle_6.putInt("c_zoom", 0);
								bundle_6.putInt("c_share", 0); // 默认是0,如果为1,则有分享功能
								// The same date string goes both into the token and into c_acdate,
								// so the server can rebuild the token.
								bundle_6.putString("c_cur_url",
										"http://m.travelsite.example/user/order.asp?c_mob="
												+ ((pubapplication) getApplication()).c_pub_cur_mob
												+ "&c_ac=" + c_ac
												+ "&c_acdate="
												+ ((pubapplication) getApplication())
														.GetNowDate(1));
								bundle_6.putString("c_share_url", "");
								bundle_6.putString("c_share_name", "");
								bundle_6.putString("c_share_text", "");
								intent_6.putExtras(bundle_6);
								startActivity(intent_6);
							} else {
								// 跳转到登录界面
								Intent intent_6 = new Intent();
								intent_6.setClass(mapshow.this,
										MobLogin.class);
								startActivity(intent_6);
							}
						} else {
							((pubapplication) getApplication())
									.showpubToast(getResources().getString(
											R.string.net_message));
						}
					}
				});

		// 更多信息
		LinearLayout lay_foot_mapshow_more = (LinearLayout) findViewById(R.id.lay_foot_mapshow_more);
		lay_foot_mapshow_more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 跳转到列表界面
				Intent intent_9 = new Intent();
				intent_9.setClass(mapshow.this, MoreList.class);
				startActivity(intent_9);
			}		
		});
		
		// 公共提示信息
		/*******************************************************************************/
		flay_listmain_notice = (FrameLayout) findViewById(R.id.flay_listmain_notice);
		flay_listmain_notice.setVisibility(View.GONE);
		txt_listmain_notice = (TextView) findViewById(R.id.txt_listmain_notice);
		// Passes the notice fields exactly as readwebnoticedataxml last stored them.
		flay_listmain_notice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 打开公告
				Intent mainIntent = new Intent();
				mainIntent.setClass(mapshow.this, PubNoticeShow.class);

				Bundle bundle = new Bundle();
				bundle.putString("c_tg_id",c_cur_tg_id);
				bundle.putString("c_tg_type", c_cur_tg_type);
				bundle.putString("c_tg_applb",c_cur_tg_applb);
				bundle.putString("c_tg_name",c_cur_tg_name);
				bundle.putString("c_tg_text",c_cur_tg_text);					
				bundle.putString("c_tg_pic",c_cur_tg_pic);			
				bundle.putString("c_tg_url",c_cur_tg_url);
				bundle.putString("c_tg_shareurl",c_cur_tg_shareurl);

				mainIntent.putExtras(bundle);
				startActivity(mainIntent);		
			}
		});
		
		ImageView img_listmain_noticedel = (ImageView) findViewById(R.id.img_listmain_noticedel);
		img_listmain_noticedel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				flay_listmain_notice.setVisibility(View.GONE);			     
			}
		});		
		
		ImageButton btn_searchkey = (ImageButton) findViewById(R.id.btn_searchkey);
		btn_searchkey.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Without an area code the DIST_ITEM dialog offers the city list. With one, the
				// district picker opens and returns through RETURN_CITYDIST_CODE after a 50 ms
				// delay.
				if (c_cur_areano.length() != 0) {
					closeloadshowpar(true);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Intent intent = new Intent();
							intent.setClass(mapshow.this, citydistrict.class);
							Bundle bundle = new Bundle();
							bundle.putString("c_areano", c_cur_areano);
							intent.putExtras(bundle);
							startActivityForResult(intent, RETURN_CITYDIST_CODE);
							closeloadshowpar(false);
						}
					}, 50);
				} else {
					showDialog(DIST_ITEM);
				}
			}
		});

		// 发送当前位置给好友
		findViewById(R.id.btn_mapshow_home).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendmaplocation();
			}
		});

		ImageButton localBtn = (ImageButton) findViewById(R.id.btn_local);
		// Recenters on the application's last known fix, or asks its location client for a new
		// one.
		localBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				    readdwdata();
			}
		});
		
		
		// 天气
		ImageButton imgweathermoreBtn = (ImageButton) findViewById(R.id.androidmp_weather_more);
		imgweathermoreBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 天气
				showmoreweather();
			}
		});

		fLayout_mapshow_hotelwhere = (FrameLayout) findViewById(R.id.fLayout_mapshow_hotelwhere);
		fLayout_mapshow_hotelwhere.setVisibility(View.VISIBLE);

		btn_mapshow_hotelprice = (Button) findViewById(R.id.btn_mapshow_hotelprice);
		btn_mapshow_hotelprice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showhotelpricewhere();
			}
		});

		btn_mapshow_hoteltype = (Button) findViewById(R.id.btn_mapshow_hoteltype);
		btn_mapshow_hoteltype.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showhoteltypewhere();
			}
		});

		btn_mapshow_hotelgl = (Button) findViewById(R.id.btn_mapshow_hotelgl);
		btn_mapshow_hotelgl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showhotelglwhere();
			}
		});
		
		// 语言识别
		ImageButton chataudioBtn = (ImageButton) findViewById(R.id.imgbtn_chataudio);
		chataudioBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startVoiceRecognitionActivity();
			}
		});
		// Check to see if a recognition activity is present
		PackageManager chatpm = getPackageManager();
		// The voice button stays visible only if some installed activity handles speech
		// recognition, so startVoiceRecognitionActivity is never offered without a handler.
		List<ResolveInfo> activities = chatpm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() != 0) {
			chataudioBtn.setVisibility(View.VISIBLE);
		} else {
			chataudioBtn.setVisibility(View.GONE);
		}

	}

	/**
	 * Adds the hidden seven-day weather panel over the map, binds its 28 views and starts the
	 * first load. c_lat is the raw intent value, not the defaulted center. A non-zero value loads
	 * data at once and checks the weather after 2 s. Zero only animates a zoom-in at the default
	 * center and waits 30 s before checking.
	 */
	private void onMapInit(double c_lat) {
		weatherFramelayout = super.getLayoutInflater().inflate(R.layout.frameweather, null);
		RelativeLayout androidmap_RLayout = (RelativeLayout) findViewById(R.id.androidmap_RLayout);
		// The panel is stacked over the map and hidden; showmoreweather makes it visible.
		androidmap_RLayout.addView(weatherFramelayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		weatherFramelayout.setVisibility(View.GONE);
		
		txtV_weather_hint = (TextView) weatherFramelayout.findViewById(R.id.txtV_weather_hint);
        // 七天天气
        weather_a_1 = (TextView) weatherFramelayout.findViewById(R.id.weather_a_1);// 农历
        weather_b_1 = (ImageView) weatherFramelayout.findViewById(R.id.weather_b_1);// 天气左
        weather_c_1 = (ImageView) weatherFramelayout.findViewById(R.id.weather_c_1);// 天气右
        weather_e_1 = (TextView) weatherFramelayout.findViewById(R.id.weather_e_1);// 气温
        weather_a_2 = (TextView) weatherFramelayout.findViewById(R.id.weather_a_2);// 农历
        weather_b_2 = (ImageView) weatherFramelayout.findViewById(R.id.weather_b_2);// 天气左
        weather_c_2 = (ImageView) weatherFramelayout.findViewById(R.id.weather_c_2);// 天气右
        weather_e_2 = (TextView) weatherFramelayout.findViewById(R.id.weather_e_2);// 气温
        weather_a_3 = (TextView) weatherFramelayout.findViewById(R.id.weather_a_3);// 农历
        weather_b_3 = (ImageView) weatherFramelayout.findViewById(R.id.weather_b_3);// 天气左
        weather_c_3 = (ImageView) weatherFramelayout.findViewById(R.id.weather_c_3);// 天气右
        weather_e_3 = (TextView) weatherFramelayout.findViewById(R.id.weather_e_3);// 气温
        weather_a_4 = (TextView) weatherFramelayout.findViewById(R.id.weather_a_4);// 农历
        weather_b_4 = (ImageView) weatherFramelayout.findViewById(R.id.weather_b_4);// 天气左
        weather_c_4 = (ImageView) weatherFramelayout.findViewById(R.id.weather_c_4);// 天气右
        weather_e_4 = (TextView) weatherFramelayout.findViewById(R.id.weather_e_4);// 气温  
		
        weather_a_5 = (TextView) weatherFramelayout.findViewById(R.id.weather_a_5);// 农历
        weather_b_5 = (ImageView) weatherFramelayout.findViewById(R.id.weather_b_5);// 天气左
        weather_c_5 = (ImageView) weatherFramelayout.findViewById(R.id.weather_c_5);// 天气右
        weather_e_5 = (TextView) weatherFramelayout.findViewById(R.id.weather_e_5);// 气温  
        weather_a_6 = (TextView) weatherFramelayout.findViewById(R.id.weather_a_6);// 农历
        weather_b_6 = (ImageView) weatherFramelayout.findViewById(R.id.weather_b_6);// 天气左
        weather_c_6 = (ImageView) weatherFramelayout.findViewById(R.id.weather_c_6);// 天气右
        weather_e_6 = (TextView) weatherFramelayout.findViewById(R.id.weather_e_6);// 气温  
        weather_a_7 = (TextView) weatherFramelayout.findViewById(R.id.weather_a_7);// 农历
        weather_b_7 = (ImageView) weatherFramelayout.findViewById(R.id.weather_b_7);// 天气左
        weather_c_7 = (ImageView) weatherFramelayout.findViewById(R.id.weather_c_7);// 天气右
        weather_e_7 = (TextView) weatherFramelayout.findViewById(R.id.weather_e_7);// 气温  
		
		if (c_lat != 0) {
			// 获取综合信息
			readMapdata(c_cur_lat, c_cur_lng, c_dw_lb);
			showweatherhint(2000);
		} else {
			// 定位到当前位置
			showloginflash(c_cur_lat, c_cur_lng, 0);
			// This path requests no data, so c_data_flag stays 0. The weather check then re-posts
			// itself every 2 s until a later readMapdata stores weather.
			showweatherhint(30000);
		}
	}

	// 发送当前位置给好友
	private void sendmaplocation() {
		// Builds a link from c_log_dwlat and c_log_dwlng and lets the user send it by SMS or
		// WeChat. If either coordinate is zero, a hint toast appears instead.
		if (c_log_dwlat != 0 && c_log_dwlng != 0) {
			// Coordinates use Java's default double formatting; the start point 39.904214,
			// 116.407413 gives "b39.904214_116.407413".
			final String c_cur_send_url = "http://u.travelsite.example/wz/b" + String.valueOf(c_log_dwlat) + "_"
					+ String.valueOf(c_log_dwlng);
			MMAlert.showAlert(this, getString(R.string.send_location),
					getResources().getStringArray(R.array.send_location_item), null,
					new MMAlert.OnAlertSelectId() {
						public void onClick(int whichButton) {
							// whichButton follows the order of the send_location_item array: 0 is
							// SMS, 1 is WeChat.
							switch (whichButton) {
							case 0: // 短信
								Uri smsToUri = Uri.parse("smsto:");
								Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
								sendIntent.putExtra("sms_body", "这是我当前的地图位置：" + c_cur_send_url);
								sendIntent.setType("vnd.android-dir/mms-sms");
								startActivity(sendIntent);
								break;
							case 1: // 微信
								WXWebpageObject webpage = new WXWebpageObject();
								webpage.webpageUrl = c_cur_send_url;
								WXMediaMessage msg = new WXMediaMessage(webpage);
								msg.title = "我现在在这里！";
								msg.description = "这是我当前的地图位置，您打开看一下就知道了。";
								Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
								msg.thumbData = ((pubapplication) getApplication()).bmpToByteArray(thumb, true, 0, 100);
								// With no pending request from WeChat, the link is sent as a new
								// message; scene 0 targets a chat.
								if (pubapplication.weixin_bundle == null) {
									// 主动发送给微信
									SendMessageToWX.Req req = new SendMessageToWX.Req();
									req.transaction = ((pubapplication) getApplication()).weixin_buildTransaction("webpage");
									req.message = msg;
									req.scene = 0;
									weixin_api.sendReq(req);
									break;
								}
								// 回应微信的请求
								GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
								// Otherwise the link answers a request WeChat made. The reply
								// reuses the transaction stored by the application, then this
								// activity finishes and the application's exit helper runs.
								resp.transaction = pubapplication.weixin_getTransaction();
								resp.message = msg;
								weixin_api.sendResp(resp);
								finish();
								pubapplication.getInstance().exit();
								break;
							}
						}
					});
		} else {
			((pubapplication) getApplication())
					.showpubToast("您可以先用手长按地图上您的位置再点击发送给您的好友！");
		}
	}

	/**
	 * Polls c_data_flag. Until readareaweather has stored weather text, the runnable re-posts
	 * itself every 2000 ms. Once the flag is 1, it fills and shows the weather strip and hides the
	 * hint text. The first wait is the timer argument.
	 */
	private void showweatherhint(int timer) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (c_data_flag == 1) {
					if (c_weather_info.length() == 0
							&& c_weather_info.length()==1) {
						longkey_frameLay.setVisibility(View.GONE);
					} else {
						// The strip shows the area name, the two icons that pubfunc.ReadWeatherPng
						// maps, and the stored weather text, all inside the longkey frame.
						longkey_frameLay.setVisibility(View.VISIBLE);
					//天气地区
					if (c_cur_areaname.length() == 0
							&& c_cur_areaname.length() == 1) {
						androidmap_weather_city.setText("城市天气:");
					} else {
						androidmap_weather_city.setText(c_cur_areaname + "天气:");
					}
					androidmap_weather_city.setVisibility(View.VISIBLE);
			
					androidmap_img_left.setVisibility(View.VISIBLE);
					androidmap_img_left
							.setBackgroundResource(pubfunc
									.ReadWeatherPng(c_weather_img_left));

					androidmap_txt_xg.setVisibility(View.VISIBLE);

					androidmap_img_right.setVisibility(View.VISIBLE);
					androidmap_img_right
							.setBackgroundResource(pubfunc
									.ReadWeatherPng(c_weather_img_right));

					androidmap_weather.setText(c_weather_info);
					androidmap_weather.setVisibility(View.VISIBLE);

					androidmp_weather_more.setVisibility(View.VISIBLE);	
					androidmap_hint.setVisibility(View.GONE);
					}			
				} else {
					showweatherhint(2000);
				}
			}
		}, timer);
	}

	// 移动到指定位置并逐级缩放地图
	private void showloginflash(double c_tmp_s_lat, double c_tmp_s_lng,
			int c_tmp_s_f) {
		// A flag of 1 keeps the current center; any other value moves to the given point first.
		// The zoom animation starts 100 ms later either way.
		if (c_tmp_s_f != 1) {
			GeoPoint c_login_point = new GeoPoint(
					(int) (c_tmp_s_lat * 1E6), (int) (c_tmp_s_lng * 1E6));
			mMapView.getController().animateTo(c_login_point);
			mMapView.getController().setCenter(c_login_point);
		}
		mZoomhandler.postDelayed(mZoomrunnable, 100);/* 每100毫秒刷新一次 */
	}
	/**
	 * Sets one zoom level per run and re-posts itself every 100 ms. Zooming in from the initial 4,
	 * it sets 4, 5 … 16 and stops after 16 because 16 > 15: thirteen steps in about 1.3 s. Zooming
	 * out, it steps down until it has set 5.
	 */
	private Runnable mZoomrunnable = new Runnable() {
		public void run() {
			mMapView.getController().setZoom(mZoom_i);
			if (mZoom_f != 1) {
				// 放大地图等级
				if (mZoom_i > 15) {
					mZoomhandler.removeCallbacks(mZoomrunnable); /*取消刷新*/
				} else {
					mZoom_i++;
					mZoomhandler.postDelayed(this, 100);/*this为runnable*/ 
				}
			} else {
				// 缩小地图等级
				if (mZoom_i < 6) {
					mZoomhandler.removeCallbacks(mZoomrunnable); /*取消刷新*/
				} else {
					mZoom_i--;
					mZoomhandler.postDelayed(this, 100);/*this为runnable*/ 
				}
			}
		}
	};

	/**************************************** 区域定位 *******************************************************/
	/**
	 * 语音搜索地点
	 */

	private void startVoiceRecognitionActivity() {
		// Uses free-form recognition; the spoken text returns to onActivityResult under
		// VOICE_RECOGNITION_REQUEST_CODE.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说出您想前往的城市名称或景点");
		startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	}
	/**
	 * Shows the seven-day panel that readareaweather fills. Each call sets the close listener
	 * again, replacing the previous one.
	 */
	void showmoreweather() {
		 // 天气
        weatherFramelayout.setVisibility(View.VISIBLE);
        ImageButton img_weather_close = (ImageButton) weatherFramelayout.findViewById(R.id.img_weather_close);
        img_weather_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                weatherFramelayout.setVisibility(View.GONE);
            }
        });		
	}
	/**
	 * 读取价格
	 */

	private void showhotelpricewhere() {
		// Every row is prefixed with a full-width space except the current selection, which gets a
		// check mark, so the rows stay aligned. Row positions must match the case numbers in
		// hotelprice_select: an empty code checks row 0, and code "3" checks row 3.
		String tmp_h_p0 = "　";
		String tmp_h_p1 = "　";
		String tmp_h_p2 = "　";
		String tmp_h_p3 = "　";
		String tmp_h_p4 = "　";
		String tmp_h_p5 = "　";
		String tmp_h_p6 = "　";
		String tmp_h_p7 = "　";
		    if (c_where_hotel_price.length() == 0) {
		    	tmp_h_p0 = "√ ";
		    }else if (c_where_hotel_price.equalsIgnoreCase("1")) {
		    	tmp_h_p1 = "√ ";
		    } else if (c_where_hotel_price.equalsIgnoreCase("2")) {
		    	tmp_h_p2 = "√ ";
		    } else if (c_where_hotel_price.equalsIgnoreCase("3")) {
		    	tmp_h_p3 = "√ ";
		    }else if (c_where_hotel_price.equalsIgnoreCase("4")) {
		    	tmp_h_p4 = "√ ";
		    }else if (c_where_hotel_price.equalsIgnoreCase("5")) {
		    	tmp_h_p5 = "√ ";
		    }else if (c_where_hotel_price.equalsIgnoreCase("6")) {
			    tmp_h_p6 = "√ ";
		    }else if (c_where_hotel_price.equalsIgnoreCase("7")) {
		    	tmp_h_p7 = "√ ";		    	
		    }
		
		String[] choices = { tmp_h_p0+"全部酒店", tmp_h_p1+"200元以下", tmp_h_p2+"200~300元之间",
				tmp_h_p3+"300~400元之间", tmp_h_p4+"400~600元之间",
				tmp_h_p5+"600~800元之间", tmp_h_p6+"800~1000元之间",
				tmp_h_p7+"1000元以上" };
		// Cancel does nothing; choosing a row calls hotelprice_select.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setIcon(
						android.R.drawable.ic_menu_more)
				.setTitle("请选择筛选条件").setItems(choices, hotelprice_select)
				.setNegativeButton(R.string.quxiao_btn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		dialog.show();
	}

	/**
	 * 根据用户选择的价格范围刷新地图
	 */
	DialogInterface.OnClickListener hotelprice_select = new DialogInterface.OnClickListener() {
		// which is the row index. Row 0 clears the price filter; rows 1 to 7 store the codes "1"
		// to "7" and show the range on the button. Any choice reloads markers around the current
		// map center after one second.
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				c_where_hotel_price = "";
				btn_mapshow_hotelprice.setText("价格范围");
				break;
			case 1:
				c_where_hotel_price = "1";
				btn_mapshow_hotelprice.setText("200元以下");
				break;
			case 2:
				c_where_hotel_price = "2";
				btn_mapshow_hotelprice.setText("200~300元之间");
				break;
			case 3:
				c_where_hotel_price = "3";
				btn_mapshow_hotelprice.setText("300~400元之间");
				break;
			case 4:
				c_where_hotel_price = "4";
				btn_mapshow_hotelprice.setText("400~600元之间");
				break;
			case 5:
				c_where_hotel_price = "5";
				btn_mapshow_hotelprice.setText("600~800元之间");
				break;
			case 6:
				c_where_hotel_price = "6";
				btn_mapshow_hotelprice.setText("800~1000元之间");
				break;
			case 7:
				c_where_hotel_price = "7";
				btn_mapshow_hotelprice.setText("1000元以上");
				break;
			}
			// readMapdata rebuilds url_where from the stored codes, so the new value takes effect
			// on this reload.
			readmapcenterdata(1);
		}
	};

	/**
	 * 读取酒店类型
	 */

	private void showhoteltypewhere() {
		// Twenty-one rows in the order hoteltype_select expects. Row 0 is all hotels, rows 1 to 4
		// take numeric codes, rows 5 to 8 the star codes "x2" to "x5", and rows 9 to 20 the chain
		// codes "l1" to "l12". For example, a stored "x3" checks row 6.
		String tmp_h_p0 = "　";
		String tmp_h_p1 = "　";
		String tmp_h_p2 = "　";
		String tmp_h_p3 = "　";
		String tmp_h_p4 = "　";
		String tmp_h_p5 = "　";
		String tmp_h_p6 = "　";
		String tmp_h_p7 = "　";
		String tmp_h_p8 = "　";
		String tmp_h_p9 = "　";
		String tmp_h_p10 = "　";
		String tmp_h_p11 = "　";
		String tmp_h_p12 = "　";
		String tmp_h_p13 = "　";
		String tmp_h_p14 = "　";
		String tmp_h_p15 = "　";
		String tmp_h_p16 = "　";
		String tmp_h_p17 = "　";
		String tmp_h_p18 = "　";
		String tmp_h_p19 = "　";
		String tmp_h_p20 = "　";
		    if (c_where_hotel_type.length() == 0) {
		    	tmp_h_p0 = "√ ";
		    }else if (c_where_hotel_type.equalsIgnoreCase("1")) {
		    	tmp_h_p1 = "√ ";
		    } else if (c_where_hotel_type.equalsIgnoreCase("2")) {
		    	tmp_h_p2 = "√ ";
		    } else if (c_where_hotel_type.equalsIgnoreCase("3")) {
		    	tmp_h_p3 = "√ ";
		    }else if (c_where_hotel_type.equalsIgnoreCase("4")) {
		    	tmp_h_p4 = "√ ";
		    }else if (c_where_hotel_type.equalsIgnoreCase("x2")) {
		    	tmp_h_p5 = "√ ";
		    }else if (c_where_hotel_type.equalsIgnoreCase("x3")) {
		    	tmp_h_p6 = "√ ";
		    }else if (c_where_hotel_type.equalsIgnoreCase("x4")) {
		    	tmp_h_p7 = "√ ";
		    }else if (c_where_hotel_type.equalsIgnoreCase("x5")) {
		    	tmp_h_p8 = "√ ";
		    }else if (c_where_hotel_type.equalsIgnoreCase("l1")) {
		    	tmp_h_p9 = "√ ";
		    }else if (c_where_hotel_type.equalsIgnoreCase("l2")) {
		    	tmp_h_p10 = "√ ";
		    }else if (c_where_hotel_type.equalsIgnoreCase("l3")) {
		    	tmp_h_p11 = "√ ";
		    }else if (c_where_hotel_type.equalsIgnoreCase("l4")) {
		    	tmp_h_p12 = "√ ";
		    }else if (c_where_hotel_type.equalsIgnoreCase("l5")) {
		    	tmp_h_p13 = "√ ";
		    }else if (c_where_hotel_type.equalsIgnoreCase("l6")) {
		    	tmp_h_p14 = "√ ";
		    }else if (c_where_hotel_type.equalsIgnoreCase("l7")) {
		    	tmp_h_p15 = "√ ";
		    }else if (c_where_hotel_type.equalsIgnoreCase("l8")) {
		    	tmp_h_p16 = "√ ";
		    }else if (c_where_hotel_type.equalsIgnoreCase("l9")) {
		    	tmp_h_p17 = "√ ";
		    }else if (c_where_hotel_type.equalsIgnoreCase("l10")) {
		    	tmp_h_p18 = "√ ";
		    }else if (c_where_hotel_type.equalsIgnoreCase("l11")) {
		    	tmp_h_p19 = "√ ";
		    }else if (c_where_hotel_type.equalsIgnoreCase("l12")) {
		    	tmp_h_p20 = "√ ";
		    }
		
		String[] choices = { 
				tmp_h_p0+"全部酒店", tmp_h_p1+"经济型酒店", tmp_h_p2+"青年旅舍",
				tmp_h_p3+"家庭旅馆", tmp_h_p4+"农家乐",
				tmp_h_p5+"2星级酒店", tmp_h_p6+"3星级酒店",
				tmp_h_p7+"4星级酒店", tmp_h_p8+"5星级酒店",
				tmp_h_p9+"如家快捷酒店", tmp_h_p10+"七天连锁酒店",
				tmp_h_p11+"汉庭快捷酒店", tmp_h_p12+"格林豪泰酒店",
				tmp_h_p13+"莫泰168酒店", tmp_h_p14+"桔子酒店",
				tmp_h_p15+"速8酒店", tmp_h_p16+"布丁酒店",
				tmp_h_p17+"锦江之星酒店", tmp_h_p18+"宜居连锁酒店",
				tmp_h_p19+"怡莱连锁酒店", tmp_h_p20+"24K连锁酒店"
		 };
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setIcon(
						android.R.drawable.ic_menu_more)
				.setTitle("请选择筛选条件").setItems(choices, hoteltype_select)
				.setNegativeButton(R.string.quxiao_btn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		dialog.show();
	}

	/**
	 * 根据用户选择的酒店类型刷新地图
	 */
	DialogInterface.OnClickListener hoteltype_select = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Maps the row index to the server type code; for example, row 14 gives "l6". For
			// chain entries the button text is shorter than the row label.
			switch (which) {
			case 0:				
				c_where_hotel_type = "";
				btn_mapshow_hoteltype.setText("星级类型");
				break;
			case 1:
				c_where_hotel_type = "1";
				btn_mapshow_hoteltype.setText("经济型酒店");
				break;
			case 2:
				c_where_hotel_type = "2";
				btn_mapshow_hoteltype.setText("青年旅舍");
				break;
			case 3:
				c_where_hotel_type = "3";
				btn_mapshow_hoteltype.setText("家庭旅馆");
				break;
			case 4:
				c_where_hotel_type = "4";
				btn_mapshow_hoteltype.setText("农家乐");
				break;
			case 5:
				c_where_hotel_type = "x2";
				btn_mapshow_hoteltype.setText("2星级酒店");
				break;
			case 6:
				c_where_hotel_type = "x3";
				btn_mapshow_hoteltype.setText("3星级酒店");
				break;
			case 7:
				c_where_hotel_type = "x4";
				btn_mapshow_hoteltype.setText("4星级酒店");
				break;
			case 8:
				c_where_hotel_type = "x5";
				btn_mapshow_hoteltype.setText("5星级酒店");
				break;
				
			case 9:
				c_where_hotel_type = "l1";
				btn_mapshow_hoteltype.setText("如家快捷");
				break;
			case 10:
				c_where_hotel_type = "l2";
				btn_mapshow_hoteltype.setText("七天连锁");
				break;
			case 11:
				c_where_hotel_type = "l3";
				btn_mapshow_hoteltype.setText("汉庭快捷");
				break;
			case 12:
				c_where_hotel_type = "l4";
				btn_mapshow_hoteltype.setText("格林豪泰");
				break;
			case 13:
				c_where_hotel_type = "l5";
				btn_mapshow_hoteltype.setText("莫泰168");
				break;
			case 14:
				c_where_hotel_type = "l6";
				btn_mapshow_hoteltype.setText("桔子酒店");
				break;
			case 15:
				c_where_hotel_type = "l7";
				btn_mapshow_hoteltype.setText("速8酒店");
				break;
			case 16:
				c_where_hotel_type = "l8";
				btn_mapshow_hoteltype.setText("布丁酒店");
				break;
			case 17:
				c_where_hotel_type = "l9";
				btn_mapshow_hoteltype.setText("锦江之星");
				break;
			case 18:
				c_where_hotel_type = "l10";
				btn_mapshow_hoteltype.setText("宜居连锁");
				break;
			case 19:
				c_where_hotel_type = "l11";
				btn_mapshow_hoteltype.setText("怡莱连锁");
				break;
			case 20:
				c_where_hotel_type = "l12";
				btn_mapshow_hoteltype.setText("24K连锁");
				break;
			}
			readmapcenterdata(1);
		}
	};

	/**
	 * 读取范围
	 */

	private void showhotelglwhere() {
		// Seven radius rows with no "all" row. An empty or unknown stored value checks the 0.01
		// row, but until a row is chosen, url_where carries no c_gl parameter.
		String tmp_h_p1 = "　";
		String tmp_h_p2 = "　";
		String tmp_h_p3 = "　";
		String tmp_h_p4 = "　";
		String tmp_h_p5 = "　";
		String tmp_h_p6 = "　";
		String tmp_h_p7 = "　";
		    if (c_where_hotel_gl.equalsIgnoreCase("0.002")) {
		    	tmp_h_p1 = "√ ";
		    } else if (c_where_hotel_gl.equalsIgnoreCase("0.01")) {
		    	tmp_h_p2 = "√ ";
		    } else if (c_where_hotel_gl.equalsIgnoreCase("0.02")) {
		    	tmp_h_p3 = "√ ";
		    }else if (c_where_hotel_gl.equalsIgnoreCase("0.03")) {
		    	tmp_h_p4 = "√ ";
		    }else if (c_where_hotel_gl.equalsIgnoreCase("0.04")) {
		    	tmp_h_p5= "√ ";
		    }else if (c_where_hotel_gl.equalsIgnoreCase("0.06")) {
			    tmp_h_p6 = "√ ";
		    }else if (c_where_hotel_gl.equalsIgnoreCase("0.1")) {
		    	tmp_h_p7 = "√ ";		    	
		    }else{
		    	tmp_h_p2 = "√ ";
		    }  	
		String[] choices = { tmp_h_p1+"1公里内", tmp_h_p2+"5公里内", tmp_h_p3+"10公里内",
				tmp_h_p4+"15公里内", tmp_h_p5+"20公里内",
				tmp_h_p6+"30公里内", tmp_h_p7+"50公里内" };
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setIcon(
						android.R.drawable.ic_menu_more)
				.setTitle("请选择筛选条件").setItems(choices, hotelgl_select)
				.setNegativeButton(R.string.quxiao_btn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		dialog.show();
	}

	/**
	 * 根据用户选择的范围刷新地图
	 */
	DialogInterface.OnClickListener hotelgl_select = new DialogInterface.OnClickListener() {
		// Maps the row index to a radius in degrees sent as c_gl; row 0 gives "0.002" and row 6
		// gives "0.1".
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				c_where_hotel_gl = "0.002";
				btn_mapshow_hotelgl.setText("1公里内");
				break;
			case 1:
				c_where_hotel_gl = "0.01";
				btn_mapshow_hotelgl.setText("5公里内");
				break;
			case 2:
				c_where_hotel_gl = "0.02";
				btn_mapshow_hotelgl.setText("10公里内");
				break;
			case 3:
				c_where_hotel_gl = "0.03";
				btn_mapshow_hotelgl.setText("15公里内");
				break;
			case 4:
				c_where_hotel_gl = "0.04";
				btn_mapshow_hotelgl.setText("20公里内");
				break;
			case 5:
				c_where_hotel_gl = "0.06";
				btn_mapshow_hotelgl.setText("30公里内");
				break;
			case 6:
				c_where_hotel_gl = "0.1";
				btn_mapshow_hotelgl.setText("50公里内");
				break;
			}
			readmapcenterdata(1);
		}
	};

	/**
	 * If the application holds a stored fix, the strings are parsed as Float, scaled to
	 * microdegrees, centered, and marked with icon_my; no data reload follows. Without a fix, it
	 * requests a location from the application's client and shows a five-second wait. A
	 * non-numeric stored string throws NumberFormatException.
	 */
	private void readdwdata() {
		// 加入上次定位的位置信息
		if (((pubapplication) getApplication()).c_pub_cur_lat.length() > 0
				&& ((pubapplication) getApplication()).c_pub_cur_lng.length() > 0) {
			GeoPoint pt = new GeoPoint(
					(int) (Float
							.valueOf(((pubapplication) getApplication()).c_pub_cur_lat) * 1E6),
					(int) (Float
							.valueOf(((pubapplication) getApplication()).c_pub_cur_lng) * 1E6));
			// 移动到定位点
			mMapView.getController().animateTo(pt);
			mMapView.getController().setCenter(pt);

			// 添加标志
			OverlayItem item1 = new OverlayItem(pt, "", "");
			item1.setMarker(getResources().getDrawable(R.drawable.icon_my));
			// The icon_my marker is appended to whatever mOverlay already holds, so repeated
			// presses add more markers until the next clear.
			mOverlay.addItem(item1);
			mMapView.refresh();
		} else {
			((pubapplication) getApplication()).pub_mLocClient.requestLocation();
			((pubapplication) getApplication()).progress_wait(this, 5000,
					R.string.dw_message);
			// c_IsLocation becomes 1 here; readresume sets it back to 0.
			c_IsLocation = 1;
		}
	}

	/**
	 * 根据地图中心点重新读取数据
	 */

	private void readmapcenterdata_1(GeoPoint centerPoint) {
		// 获取中心点坐标
		try {
			/** 更新地图上的数据，并修正偏差 */
			c_log_dwlat = centerPoint.getLatitudeE6() / 1E6 / ((pubapplication) getApplication()).latdeviation;
			// Reloads around the given center. The shared position is the center divided by the
			// application's latitude and longitude deviation factors, while the marker and the
			// data query use the raw center. Any exception is swallowed.
			c_log_dwlng = centerPoint.getLongitudeE6() / 1E6 / ((pubapplication) getApplication()).lngdeviation;
			/*******************************************************/
			mMapView.getOverlays().clear();
			// Everything is cleared before select_poi is added, so it becomes item 0 and onTap
			// treats it as the chosen position. The data parsers later add mOverlay and
			// textOverlay back to the map.
			mOverlay.removeAll();
			textOverlay.removeAll();
			OverlayItem item1 = new OverlayItem(new GeoPoint(centerPoint
					.getLatitudeE6(), centerPoint.getLongitudeE6()), "", "");
			item1.setMarker(getResources().getDrawable(R.drawable.select_poi));
			mOverlay.addItem(item1);
			mMapView.refresh();
			/*******************************************************/
			readMapdata(centerPoint.getLatitudeE6() / 1E6,
					centerPoint.getLongitudeE6() / 1E6, 1);
		} catch (Exception ex) {

		}
	}

	/**
	 * Reads the center now, before the one-second delay, so a pan during the delay does not move
	 * the reload point.
	 */
	private void readmapcenterdata(int tmp_lb) {
		closeloadshowpar(true);

		// 获取中心点坐标
		final GeoPoint centerPoint = mMapView.getMapCenter();

		// 标记当前位置
		new Handler().postDelayed(new Runnable() {
			public void run() {
				readmapcenterdata_1(centerPoint);
				closeloadshowpar(false);
			}
		}, 1000);
	}

	/**
	 * 抽象一个方法，用于获取相应的返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each case reads values that the returning screen left in the "Text" shared preferences,
		// not in the result intent, so that screen must have written its keys before returning
		// RESULT_OK.
		SharedPreferences preferences = null;
		switch (requestCode) {
		case RETURN_CITY_CODE:
			if (resultCode == RESULT_OK) {
				// For a city result, the title and c_cur_areaisgw update now. city_info, an
				// "areano@$@lat@$@lng" string, goes to readresume 5 ms later with flag 1, so the
				// area code is replaced too.
				preferences = getSharedPreferences("Text", MODE_PRIVATE);
				c_cur_areaname = preferences.getString("city_name", null);
				txt_mapshow_title.setText(c_cur_areaname +"酒店查询");
				c_cur_areaisgw = preferences.getInt("city_isgw", 1);
				final String c_city_info = preferences.getString("city_info", null);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						readresume(c_city_info, 1);						
						showweatherhint(2000);
					}
				}, 5);
			}
			break;
		case RETURN_CITYDIST_CODE:
			if (resultCode == RESULT_OK) {
				preferences = getSharedPreferences("Text", MODE_PRIVATE);
				// For a district result, flag 2 keeps the current area code and only moves to the
				// district's coordinates.
				readresume(preferences.getString("citytext2", null), 2);
			}
			break;
		case RETURN_COOPWEB_CODE:
			if (resultCode == RESULT_OK) {
				preferences = getSharedPreferences("Text", MODE_PRIVATE);
				String tmp_url = preferences.getString("go_url", null);
				// A partner URL longer than one character opens unchanged, because tmp_pz 0
				// appends nothing.
				if (tmp_url.length() > 1) {
					callopenwebtwo(tmp_url, 1, 0, "4");
			    }  
			}
			break;			
		case VOICE_RECOGNITION_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// The recognizer returns its matches as a string list under EXTRA_RESULTS.
				ArrayList<String> matches = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// 关键词表序列
				String cOneName = matches.get(0); // 输入的值
				// Only the first result is used.
				Toast.makeText(getApplicationContext(),"正在前往 " + cOneName + " ...", Toast.LENGTH_SHORT).show();
				try {
					readaudiocitydata(cOneName);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 读取语音城市数据
	private void readaudiocitydata(String str) throws Exception {
		// First looks the spoken name up in the local area table by exact name and rebuilds a hit
		// into the "areano@$@lat@$@lng" form that readresume parses. Without a hit, it queries the
		// server's place lookup and reads d_areano, d_glat and d_glng from the XML. Errors
		// propagate to onActivityResult; the cursor is closed in every case.
		Cursor myCursor_one = ((pubapplication) getApplication()).pub_database
				.rawQuery("SELECT * FROM area where name=?", new String[] { str });
		try {
			if (myCursor_one.moveToFirst()) {
				int db_id_hot = myCursor_one.getColumnIndex("areano");
				int db_name_hot = myCursor_one.getColumnIndex("name");
				int db_glat_hot = myCursor_one.getColumnIndex("cGLat");
				int db_glng_hot = myCursor_one.getColumnIndex("cGLng");
				txt_mapshow_title.setText(myCursor_one.getString(db_name_hot)
						+ "酒店查询");
				String c_tmp_audio_info = myCursor_one.getString(db_id_hot) + "@$@"
						+ myCursor_one.getString(db_glat_hot) + "@$@"
						+ myCursor_one.getString(db_glng_hot);
				readresume(c_tmp_audio_info, 1);
				showweatherhint(2000);
			} else {
				// The name is URL-encoded as UTF-8 before it goes into the query string.
				String uriStr = java.net.URLEncoder.encode(str, "UTF8");
				uriStr = c_domain + c_domain_rx
						+ "?c_lb=2&c_name="
						+ uriStr;
				// 定义xml
				String xml = pubfunc.getContent(uriStr, "utf-8", 6);
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = dbf.newDocumentBuilder();
				InputStream xmlss = new ByteArrayInputStream(xml.getBytes());
				Document doc = builder.parse(xmlss);
				Element root = doc.getDocumentElement();
				String c_tmp_areano = root.getElementsByTagName("d_areano").item(0)
						.getFirstChild().getNodeValue();
				String c_tmp_lat = root.getElementsByTagName("d_glat").item(0)
						.getFirstChild().getNodeValue();
				String c_tmp_lng = root.getElementsByTagName("d_glng").item(0)
						.getFirstChild().getNodeValue();
				// A one-character area code or latitude in the reply is treated as "not found".
				if (c_tmp_areano.length() == 1 || c_tmp_lat.length() == 1) {
					Toast.makeText(getApplicationContext(),
							"没有找到您说的 " + str + " 城市或景点！",
							Toast.LENGTH_SHORT).show();
					Toast.makeText(getApplicationContext(),
							"没有找到您说的 " + str + " 城市或景点！",
							Toast.LENGTH_SHORT).show();
				} else {
					txt_mapshow_title.setText(str + "酒店查询");
					String c_tmp_audio_info = c_tmp_areano + "@$@" + c_tmp_lat + "@$@"
							+ c_tmp_lng;
					readresume(c_tmp_audio_info, 1);
					showweatherhint(2000);
				}
			}
		} finally {
			myCursor_one.close();
		}
	}

	/**
	 * 点击城市列表按钮
	 */
	private void callcityclick() {
		// Hides the weather strip and opens the city list after 50 ms; the choice returns through
		// RETURN_CITY_CODE.
		closeloadshowpar(true);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				longkey_frameLay.setVisibility(View.GONE);
				// 定位地名
				Intent intent = new Intent();
				intent.setClass(mapshow.this, citylist.class);
				startActivityForResult(intent,
						RETURN_CITY_CODE);
				closeloadshowpar(false);
			}
		}, 50);
	}

	/**
	 * Adds the select_poi marker at pt and redraws. Callers invoke it right after a clear, so the
	 * marker lands at index 0.
	 */
	private void readmapmarketpng(GeoPoint pt) {
		OverlayItem item1 = new OverlayItem(pt, "", "");
		item1.setMarker(getResources().getDrawable(R.drawable.select_poi));
		mOverlay.addItem(item1);
		mMapView.refresh();
	}

	private void readresume(String cInfo, int i_f) {

		if (cInfo.indexOf("@$@") > 0) {
			if (i_f == 1) {
				c_cur_areano = cInfo.substring(0, cInfo.indexOf("@$@"));
			}
			// Drops the area code and its separator. The remaining "lat@$@lng" needs one more
			// separator, or the substring below throws.
			cInfo = cInfo.substring(cInfo.indexOf("@$@") + 3);
			String c_map_r_lat = cInfo.substring(0, cInfo.indexOf("@$@"));
			String c_map_r_lng = cInfo.substring(cInfo.indexOf("@$@") + 3);
			// The coordinates pass through Float, so they keep only about seven significant
			// digits.
			if (Float.parseFloat(c_map_r_lat) != 0) {
				((pubapplication) getApplication()).progress_wait(this, 500,
						R.string.dw_message);
				/*******************************************************/
				mMapView.getOverlays().clear();
				mOverlay.removeAll();
				textOverlay.removeAll();
				/*******************************************************/
				try {
					// The shared position takes the parsed values directly, without the deviation
					// division that a long press applies.
					c_log_dwlat = Float.parseFloat(c_map_r_lat);
					c_log_dwlng = Float.parseFloat(c_map_r_lng);

					GeoPoint r_pt = new GeoPoint(
							(int) (Float.parseFloat(c_map_r_lat) * 1E6),
							(int) (Float.parseFloat(c_map_r_lng) * 1E6));
					readmapmarketpng(r_pt);
					// 移动到定位点
					mMapView.getController().animateTo(r_pt);
					mMapView.getController().setCenter(r_pt);
					if (c_cur_areaisgw == 2) {
						mMapView.getController().setZoom(6);// 设置地图zoom级别
					} else {
						mMapView.getController().setZoom(14);// 设置地图zoom级别
					}
					c_IsLocation = 0;
					// Latitude and longitude reach readMapdata as Float values widened to double,
					// loaded with the layer type c_dw_lb.
					readMapdata(Float.parseFloat(c_map_r_lat),Float.parseFloat(c_map_r_lng), c_dw_lb);
				} catch (Exception ex) {

				}
			}
		}
	}
	/**
	 * 震动
	 */
	public void readvibratordata() {
		// 获取系统震动服务
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// The pattern alternates off and on durations in milliseconds: no delay, 50 on, 50 off,
		// 300 on, 50 off. Repeat index -1 plays it once.
		long[] ls = new long[5];
		ls[0] = 0;// 表示立即启动
		ls[1] = 50;
		ls[2] = 50;
		ls[3] = 300;
		ls[4] = 50;
		vibrator.vibrate(ls, -1);// 按上面的节奏震动一次，不重复
	}

	private void longbtnevent(int x, int y) {

		// 长按获得点击点坐标
		GeoPoint point = mMapView.getProjection().fromPixels(x, y);
		// fromPixels turns the pressed screen point into a GeoPoint. Both the shared position and
		// the data query use coordinates divided by the application's deviation factors, while the
		// select_poi marker stays at the raw point. Errors are swallowed.
		try {
			/** 更新地图上的数据，并修正偏差 */
			c_log_dwlat = point.getLatitudeE6() / 1E6 / ((pubapplication) getApplication()).latdeviation;
			c_log_dwlng = point.getLongitudeE6() / 1E6 / ((pubapplication) getApplication()).lngdeviation;

			/*******************************************************/
			mMapView.getOverlays().clear();
			mOverlay.removeAll();
			textOverlay.removeAll();
			OverlayItem item1 = new OverlayItem(new GeoPoint(
					point.getLatitudeE6(), point.getLongitudeE6()), "", "");
			item1.setMarker(getResources().getDrawable(R.drawable.select_poi));
			mOverlay.addItem(item1);
			/*******************************************************/
			 readMapdata(point.getLatitudeE6() / 1E6/((pubapplication) getApplication()).latdeviation,
					 point.getLongitudeE6() / 1E6/((pubapplication) getApplication()).lngdeviation, 1);
		} catch (Exception ex) {

		}
	}

	// 定义手势检测类
	@Override
	public void onLongPress(MotionEvent e) {
		// 长按
		final int x = (int) e.getX();
		// Vibrates at once, shows the loader, and handles the press one second later using the
		// captured screen coordinates.
		final int y = (int) e.getY();

		// 标记当前位置
		readvibratordata();
		closeloadshowpar(true);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				longbtnevent(x, y);
				closeloadshowpar(false);
			}
		}, 1000);
	}

	/**
	 * Returns the detector's result. onDown returns false, so the MapView still receives the
	 * gesture; the detector times the long press itself.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);

	}

	/**
	 * 监控地图关联事件 release 时调用 destroy
	 */
	@Override
	protected void onDestroy() {
		// The map view is destroyed before the manager, and the manager field is cleared so
		// nothing reuses the destroyed instance.
		mMapView.destroy();
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		//清空内存
		if(c_cur_popbitmap_1 !=null && !c_cur_popbitmap_1.isRecycled())
		{ 
			// Recycling frees the pixel memory of the last popup images. The null and isRecycled
			// checks make a repeat call harmless.
			c_cur_popbitmap_1.recycle();
			c_cur_popbitmap_1 = null;
			System.gc();
		}
		if(c_cur_popbitmap_2 !=null && !c_cur_popbitmap_2.isRecycled())
		{ 
			c_cur_popbitmap_2.recycle();
			c_cur_popbitmap_2 = null;
			System.gc();
		}
		
		showDialog(EXIT_ITEM);
		super.onDestroy();
	}

	/**
	 * 同样，MapView也要生命周期管理 必须调用MapView的onPause() 必须调用bMapMan的stop() 必须调用super的onPause()
	 */
	@Override
	protected void onPause() {
		mMapView.onPause();
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 同样，MapView也要生命周期管理 必须调用MapView的onResume() 必须调用bMapMan的start()
	 * 必须调用super的onResume()
	 */
	@Override
	protected void onResume() {
		mMapView.onResume();
		if (mBMapMan != null) {
			mBMapMan.start();
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Back shows a confirm dialog instead of finishing the activity.
	 */
	@Override
	public void onBackPressed() {
		dialog();
	}

	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(R.string.hint_title);
		builder.setMessage(R.string.exit_message);
		builder.setPositiveButton(R.string.ok_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// Confirming kills the whole process, which ends every activity of the app
						// at once, not just this screen.
						android.os.Process
								.killProcess(android.os.Process.myPid());

					}
				});
		builder.setNegativeButton(R.string.no_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {						
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/************************************************* 手势 ****************************************************/

	@Override
	public boolean onDown(MotionEvent e) {
		// Each unused gesture callback returns false, leaving these gestures to the MapView.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * 重写弹出式对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Activity.showDialog calls this once per id and reuses the dialog afterwards; an unknown
		// id returns null. Confirming DIST_ITEM opens the city list; confirming EXIT_ITEM finishes
		// only this activity.
		Dialog dialog = null;
		AlertDialog.Builder builder = null;
		switch (id) {
		case DIST_ITEM: // 没有选择城市，提示
			builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon);
			builder.setTitle(R.string.hint_title);
			builder.setMessage(R.string.dist_message);
			builder.setPositiveButton(R.string.ok_btn,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							callcityclick(); // 选择城市
						}
					});
			dialog = builder.create();
			break;
		case EXIT_ITEM: // 退出对话框
			builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon);
			builder.setTitle(R.string.hint_title);
			builder.setMessage(R.string.exit_message);
			builder.setPositiveButton(R.string.ok_btn,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							mapshow.this.finish();
						}
					});
			builder.setNegativeButton(R.string.no_btn,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});
			dialog = builder.create();
		}
		return dialog;
	}
    
  
   /************************************ 调取数据 **************************************/
   public TextItem mapdrawText(GeoPoint c_point,String tmp_text) {
   	// Builds a label at the given point. The font is 15 on screens taller than 500 pixels and 12
   	// otherwise.
   	TextItem item = new TextItem();
   	item.pt = c_point;
   	item.text = tmp_text;
   	//设置字体的大小
   	if(c_pmset_flag!=0){
   		item.fontSize = 15;
   	}else{
   		item.fontSize =12;
   	}
   	//设置字体的颜色
   	Symbol symbol= new Symbol();
   	// Symbol.Color is an inner class, so it is created from a Symbol instance; all four channels
   	// at 255 give opaque white.
   	Symbol.Color fontColor = symbol.new Color();
   	fontColor.alpha = 255;
   	fontColor.red = 255;
   	fontColor.green = 255;
   	fontColor.blue = 255;
   	item.align = 0;
   	item.fontColor = fontColor;
   	return item;
   	 
   }
  
   /**
    * Starting point of every data load. It resets c_data_flag so the weather poll waits for this
    * load's weather, stores the coordinates, picks the category list and rebuilds the filter
    * string. It then starts marker loading and reads the weather in the same call; online, markers
    * keep loading on a worker thread after this returns.
    */
   public void readMapdata(double c_lat, double c_lng, int c_r_id) {
   	c_data_flag = 0;
	//定义更新数据条件
	if (c_lat != 0) {
		// A zero latitude keeps c_cs from the previous call, so the query reuses the last
		// coordinates. readmapsqldata and readcoophoteldata take their position only from c_cs.
		c_cs = "&c_lat=" + c_lat + "&c_lng=" + c_lng;
	}
	// A non-zero c_r_id sends the configured layer type; zero sends "1@3".
	if(c_r_id!=0){		
		c_read_lb =String.valueOf(c_dw_lb);
	}else{
		c_read_lb ="1@3";
	}

	// For example, price "2", type "x3" and radius "0.01" give
	// "&s_Price=2&c_sel_type=x3&c_gl=0.01"; empty values add nothing.
	url_where ="";
	if(c_where_hotel_price.length()>0){
		url_where += "&s_Price="+c_where_hotel_price;
	}
	if(c_where_hotel_type.length()>0){
		url_where += "&c_sel_type="+c_where_hotel_type;
	}
	if(c_where_hotel_gl.length()>0){
		url_where += "&c_gl="+c_where_hotel_gl;
	}
	/****************更新地图上的数据******************************/
     initOverlay();			
	/******************************************** 天气 ********************************************************/
	readareaweather();		
   }
   private void readareaweather() {		
		// Runs only when an area code is set. Values one character long count as empty.
		// c_data_flag becomes 1 only when d_weather_i is not a single character, which lets
		// showweatherhint show the strip. A missing tag throws and is swallowed, leaving the flag
		// at 0 and older values in place.
		try {
			// 定义地址参数
			String weatherxml = "";
			if (c_cur_areano.length() > 0) {
				weatherxml = pubfunc.getContent(c_domain
						+ c_domain_w + "?c_areano="
						+ c_cur_areano,"utf-8", 6);
				// 定义xml
				DocumentBuilderFactory weatherdbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder weatherbuilder = weatherdbf.newDocumentBuilder();
				InputStream weatherxmlss = new ByteArrayInputStream(
						weatherxml.getBytes());
				Document weatherdoc = weatherbuilder.parse(weatherxmlss);
				Element weatherroot = weatherdoc.getDocumentElement();
				// 定义天气临时变量
				String d_weather_img_left = weatherroot
						.getElementsByTagName("d_weather_l").item(0)
						.getFirstChild().getNodeValue();
				if (d_weather_img_left.length() != 1) {
					c_weather_img_left = d_weather_img_left;
				} else {
					c_weather_img_left = "";
				}
				String d_weather_img_right = weatherroot
						.getElementsByTagName("d_weather_r").item(0)
						.getFirstChild().getNodeValue();
				if (d_weather_img_right.length() != 1) {
					c_weather_img_right = d_weather_img_right;
				} else {
					c_weather_img_right = "";
				}
				String d_weather_info = weatherroot
						.getElementsByTagName("d_weather_i").item(0)
						.getFirstChild().getNodeValue();
				if (d_weather_info.length() != 1) {
					c_weather_info = d_weather_info;
					c_data_flag = 1;
				} else {
					c_weather_info = "";
					c_data_flag = 0;
				}
				
				String d_weather_areaname = weatherroot
				        .getElementsByTagName("d_areaname").item(0)
				        .getFirstChild().getNodeValue();
				txtV_weather_hint.setText(d_weather_areaname+"天气预报");
				
				 // Up to seven "lists" entries fill the seven panel rows in order; further entries
				 // are read but shown nowhere. Each entry must contain d_weather_a1 to
				 // d_weather_a4.
				 NodeList weatherbooks = weatherroot.getElementsByTagName("lists");
				 for (int i = 0; i < weatherbooks.getLength(); i++) {
					 Element weatherbook = (Element) weatherbooks.item(i);
		               Element e_a1 = (Element) weatherbook.getElementsByTagName("d_weather_a1").item(0);
		                String c_a1 = e_a1.getFirstChild().getNodeValue();
		                Element e_a2 = (Element) weatherbook.getElementsByTagName("d_weather_a2").item(0);
		                String c_a2 = e_a2.getFirstChild().getNodeValue();
		                Element e_a3 = (Element) weatherbook.getElementsByTagName("d_weather_a3").item(0);
		                String c_a3 = e_a3.getFirstChild().getNodeValue();
		                Element e_a4 = (Element) weatherbook.getElementsByTagName("d_weather_a4").item(0);
		                String c_a4 = e_a4.getFirstChild().getNodeValue();	
		                
						// i selects the panel row; 0 is the first day.
						if (i == 0) {						
							weather_a_1.setText(c_a1);
							weather_b_1.setBackgroundResource(pubfunc.ReadWeatherPng(c_a2));
							weather_c_1.setBackgroundResource(pubfunc.ReadWeatherPng(c_a3));
							weather_e_1.setText(c_a4);
						} else if (i == 1) {						
							weather_a_2.setText(c_a1);
							weather_b_2.setBackgroundResource(pubfunc.ReadWeatherPng(c_a2));
							weather_c_2.setBackgroundResource(pubfunc.ReadWeatherPng(c_a3));
							weather_e_2.setText(c_a4);
						}else if (i == 2) {
							weather_a_3.setText(c_a1);
							weather_b_3.setBackgroundResource(pubfunc.ReadWeatherPng(c_a2));
							weather_c_3.setBackgroundResource(pubfunc.ReadWeatherPng(c_a3));
							weather_e_3.setText(c_a4);
						}else if (i == 3) {
							weather_a_4.setText(c_a1);
							weather_b_4.setBackgroundResource(pubfunc.ReadWeatherPng(c_a2));
							weather_c_4.setBackgroundResource(pubfunc.ReadWeatherPng(c_a3));
							weather_e_4.setText(c_a4);
						} else if (i == 4) {							
							weather_a_5.setText(c_a1);
							weather_b_5.setBackgroundResource(pubfunc.ReadWeatherPng(c_a2));
							weather_c_5.setBackgroundResource(pubfunc.ReadWeatherPng(c_a3));
							weather_e_5.setText(c_a4);
						}else if (i == 5) {							
							weather_a_6.setText(c_a1);
							weather_b_6.setBackgroundResource(pubfunc.ReadWeatherPng(c_a2));
							weather_c_6.setBackgroundResource(pubfunc.ReadWeatherPng(c_a3));
							weather_e_6.setText(c_a4);
						}  else if (i == 6) {							
							weather_a_7.setText(c_a1);
							weather_b_7.setBackgroundResource(pubfunc.ReadWeatherPng(c_a2));
							weather_c_7.setBackgroundResource(pubfunc.ReadWeatherPng(c_a3));
							weather_e_7.setText(c_a4);
						}
				    }				
			}
		} catch (Exception e) {
		}
	}
   /* 输入参数：tmp_lb--类别；tmp_area--地区；tmp_sort--排序
    * 返回参数：是否读取成功
    * 功能：阅读公告数据
    */
	public boolean readwebnoticedataxml(String tmp_lb, String tmp_area,
			String tmp_sort) {
		// The request token is an MD5 of "ixvevio_pubdata_" plus the application's date string,
		// and the same date is sent as c_acdate. "http_error_400" is the failure text from
		// pubfunc.getContent and makes the method return false.
		boolean tmp_return = false;
		c_cur_tg_id = "";
		try {			
			String c_ac = MD5.lowMD5("ixvevio_pubdata" + "_"
			+ ((pubapplication)getApplication()).GetNowDate(1));
			String xml = pubfunc.getContent(
					"http://m.travelsite.example/pub/readpubxml.asp?c_lb="
							+ tmp_lb + "&c_area=" + tmp_area + "&c_sort="
							+ tmp_sort + "&c_ac="+ c_ac
							+ "&c_acdate="+ ((pubapplication)getApplication()).GetNowDate(1)
							, "utf-8", 6);
			if (xml.equalsIgnoreCase("http_error_400")) {
				return tmp_return;
			}

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = dbf.newDocumentBuilder();
			InputStream xmlss = new ByteArrayInputStream(xml.getBytes());
			Document doc = builder.parse(xmlss);
			Element root = doc.getDocumentElement();

			// A reply without date_count throws here, so the method returns false.
			root.getElementsByTagName("date_count").item(0)
					.getFirstChild().getNodeValue();
			NodeList books = root.getElementsByTagName("lists");
			if (books.getLength() > 0) {
				// Each entry overwrites the notice fields, so the last entry is the one shown.
				// Text and picture values shorter than two characters are cleared.
				for (int i = 0; i < books.getLength(); i++) {
					Element book = (Element) books.item(i);
					c_cur_tg_id = book.getElementsByTagName("c_id").item(0).getFirstChild()	.getNodeValue();
					c_cur_tg_type = book.getElementsByTagName("c_type").item(0).getFirstChild().getNodeValue();
					c_cur_tg_applb=book.getElementsByTagName("c_applb").item(0).getFirstChild().getNodeValue();
					c_cur_tg_name=book.getElementsByTagName("c_name").item(0).getFirstChild().getNodeValue();
                    c_cur_tg_text=book.getElementsByTagName("c_text").item(0).getFirstChild().getNodeValue();
                    if (c_cur_tg_text.length()<2) {c_cur_tg_text="";}
                    c_cur_tg_pic=book.getElementsByTagName("c_pic").item(0).getFirstChild().getNodeValue();
                    if (c_cur_tg_pic.length()<2) {c_cur_tg_pic="";}
					c_cur_tg_url = book.getElementsByTagName("c_url").item(0).getFirstChild().getNodeValue();
					c_cur_tg_shareurl = book.getElementsByTagName("c_shareurl").item(0).getFirstChild().getNodeValue();
				}
				
				// The banner shows the notice name and becomes visible only when the id is
				// non-empty.
				if (c_cur_tg_id.length()>0) {
					txt_listmain_notice.setText(c_cur_tg_name);
					flay_listmain_notice.setVisibility(View.VISIBLE);
				}
				// Any parsed reply returns true, even one with no entries; only failures return
				// false.
				tmp_return = true;
			} else {
				tmp_return = true;
			}
		} catch (Exception e) {
		}
		return tmp_return;
	}
	
/********************************************************多线程**************************************************/
	
    /* load_Thread(int i)
     * 输入参数：
     * 1---读取酒店数据后在地图上显示
     **/	
    private void load_Thread(final int tmp_lb, final String tmp_txt,
			int tmp_load) {

		// Runs the fetch on a new thread only when the network is up. With tmp_load 1, the loader
		// shows until load_handler hides it. Without network, only a toast appears.
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			if (tmp_load == 1) {
			    closeloadshowpar(true);
			}
			// 子线程处理耗时操作:
			Thread t = new Thread(new Runnable() {
				public void run() {
					// Looper.prepare gives the thread the Looper that the toast calls further on
					// require. quit is requested before loop, so loop returns at once and the
					// thread ends after sending.
					Looper.prepare();
					final Message msg = new Message();
					msg.what = tmp_lb;
					Bundle b = new Bundle();
					// 读取btn地区数据临时变量，每个线程各有一份
					int c_cur_tmp_readtype = 1;
					String cur_tmp_returnxml = "";
					switch (tmp_lb) {
					case 1: // 读数据标志--读取酒店数据
					     // 先读合作酒店数据，失败再读本站数据
					    c_cur_tmp_readtype = 1;
						// Tries the partner JSON twice, then the site XML silently, then the site
						// XML with a failure toast; an empty string means failure at each step.
						// arg1 records which format was finally fetched: 1 for JSON, 2 for XML. If
						// all four fail, empty text reaches the XML parser, which shows
						// nodata_error.
						cur_tmp_returnxml = readcoophoteldata(0);
						if (cur_tmp_returnxml.length() <1) {
						    cur_tmp_returnxml = readcoophoteldata(0);
                            if (cur_tmp_returnxml.length() <1) {
                                c_cur_tmp_readtype = 2;
                                cur_tmp_returnxml = readmaphotelorscenerydata(0);
                                if (cur_tmp_returnxml.length() <1) {
                                    cur_tmp_returnxml = readmaphotelorscenerydata(1);
                                }
                            }                                
						}						
						b.putString("msg_a", cur_tmp_returnxml); // 放入字符串
						msg.arg1 = c_cur_tmp_readtype; // 读取方式随消息带给handler
						msg.setData(b);
						break;
					}
					// load_handler was created on the UI thread, so the parsers it calls update
					// the overlays on that thread.
					load_handler.sendMessage(msg); // 发送结果
					Looper.myLooper().quit(); // 结果已发送，线程随之结束
					Looper.loop();
				}
			});
			t.start();
		} else {
			((pubapplication) getApplication()).showpubToast(getResources()
					.getString(R.string.net_message));
		}
	}
	
 /* 定义handler变量
  * 输入参数：msg
  * 功能：
  *  1) 接收子线程读取的数据并显示到地图上
  */
	private Handler load_handler = new Handler() {

		// arg1 1 goes to the JSON parser and any other value to the XML parser. The loader hide is
		// requested for every message, whatever the outcome.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1: // 读数据标志--显示酒店数据
				String tmp_xml = msg.getData().getString("msg_a");
				if (msg.arg1 == 1) {
    				readcoophoteldatatoxml(tmp_xml);				    
				} else {
					readmaphotelorscenerydatatoxml(tmp_xml);
				}
				break;
			}
		    closeloadshowpar(false);
			
		}
	};

	/**
	 * Opens webmain with sharing on and empty share fields. The loader shows while the activity
	 * starts and hides one second later.
	 */
	private void callopenweb(String c_url) {
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			closeloadshowpar(true);

			Intent intent = new Intent();
			intent.setClass(mapshow.this, webmain.class);
			Bundle bundle = new Bundle();
			bundle.putInt("c_zoom",0);
			bundle.putInt("c_share",1);
            bundle.putString("c_cur_url", c_url);
            bundle.putString("c_share_url",  "");
            bundle.putString("c_share_name","");	
            bundle.putString("c_share_text", "");
			intent.putExtras(bundle);
			startActivity(intent);
			closeloadshowpar(false);

		} else {
			((pubapplication) getApplication()).showpubToast(getResources()
					.getString(R.string.net_message));
		}
	}
	
	/**
	 * Opens the URL unchanged in coopwebmain.
	 */
	private void callopenwebtwo(String c_url) {
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			closeloadshowpar(true);

			Intent intent = new Intent();
			intent.setClass(mapshow.this, coopwebmain.class);
			Bundle bundle = new Bundle();
            bundle.putString("c_cur_url", c_url);
			intent.putExtras(bundle);
			startActivity(intent);
			closeloadshowpar(false);

		} else {
			((pubapplication) getApplication()).showpubToast(getResources()
					.getString(R.string.net_message));
		}
	}		
	/**
	 * With tmp_pz 1, appends "?c_ly=a2", an optional c_zjzl value, then the area code, URL-encoded
	 * area name, start coordinates and user id. c_url must therefore not already carry a query
	 * string. The list button's call, for example, gets "?c_ly=a2&c_zjzl=4&c_area=" followed by
	 * the area code.
	 */
	private void callopenwebtwo(String c_url, int tmp_fs, int tmp_pz, String tmp_zjzl) {
			if (((pubapplication) getApplication()).isNetworkAvailable()) {
			  if (tmp_pz == 1) {
				    c_url = c_url + "?c_ly=a2";
				    String tmp_areaname = c_cur_areaname;
	                // If UTF-8 encoding is unsupported, the area name is appended unencoded.
	                try{
	                    // 转码
	                    tmp_areaname = new String(tmp_areaname.getBytes("UTF-8"), "UTF-8");
	                    tmp_areaname = URLEncoder.encode(tmp_areaname, "UTF-8");
	                }catch(UnsupportedEncodingException ex){
	                }	                    
	                if (tmp_zjzl.length()>0) {
	                    c_url += "&c_zjzl=" + tmp_zjzl;
	                }			
				    c_url += "&c_area="+ c_cur_areano 
				          + "&c_areaname="+tmp_areaname
				          + "&c_jdid=&c_jdidname=&c_lat=" + c_cur_lat
				          + "&c_lng=" + c_cur_lng + "&c_uid=" + ((pubapplication) getApplication()).c_pub_cur_user;
				} 
			   
			    closeloadshowpar(true);
			    Intent intent = new Intent();
			    intent.setClass(mapshow.this, coopwebmain.class);
			    Bundle bundle = new Bundle();
			    bundle.putString("c_cur_url", c_url);
			    intent.putExtras(bundle);
			    startActivity(intent);
			    closeloadshowpar(false);
			} else {
				((pubapplication) getApplication()).showpubToast(getResources()
						.getString(R.string.net_message));
			}
	}				

	// 加载框
	private void closeloadshowpar(boolean b_flag) {
		// Showing is immediate; hiding is delayed one second. Each hide request posts its own
		// delayed hide, so a show made within a second of a hide request is cleared by that
		// pending hide.
		if (b_flag) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
		} else {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					loadshowFramelayout.setVisibility(View.GONE);	
				}
			}, 1000);
		}
	}
	
	/* readmaphotelorscenerydata(int tmp_readnum)
     * 输入参数：tmp_readnum---如果有错误发送提醒:1--有
     * 功能：读xml数据
     */
	private String readmaphotelorscenerydata(int tmp_readnum) {
		// Requests the site's map data for the stored category list, area, filters and
		// coordinates, with c_jj fixed at 0.006. A typical query is
		// "?c_lb=1&c_areano=110100&c_jj=0.006&s_Price=2&c_lat=39.9&c_lng=116.4". Both the failure
		// marker and any exception return "", which load_Thread treats as failure.
		String tmp_return = "";
		try {
			tmp_return = pubfunc.getContent(c_domain
					+ c_domain_n + "?c_lb="+c_read_lb+"&c_areano="+c_cur_areano+"&c_jj=0.006"+url_where+c_cs, "utf-8", 6);
			// The marker string is compared without case; tmp_readnum 1 adds a toast before
			// returning "".
			if (tmp_return.equalsIgnoreCase("http_error_400")) {
				// 读取数据失败
				if (tmp_readnum == 1) {
					((pubapplication) getApplication())
							.showpubToast(getResources().getString(
									R.string.net_loaderror));
				}
				tmp_return = "";
			}
		} catch (Exception e) {
			tmp_return = "";
		}
		return tmp_return;
	}
	
    /* readmaphotelorscenerydatatoxml(String tmp_xml)
     * 输入参数：tmp_xml 读出的xml
     * 功能：解析xml，保存到本地数据库并在地图上显示
     */
	 private void readmaphotelorscenerydatatoxml(String tmp_xml) {
	     // Parses the site XML. An area code or name longer than one character updates the screen
	     // state. Each new record is cached in mapinfo and added to the map as a marker plus a
	     // text label; the overlays are attached and redrawn at the end. A missing tag or bad
	     // number aborts the rest and shows the nodata_error toast.
	     try {
		    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		    DocumentBuilder builder = dbf.newDocumentBuilder();
		    InputStream xmlss = new ByteArrayInputStream(tmp_xml.getBytes());
		    Document doc = builder.parse(xmlss);
			Element root = doc.getDocumentElement();
			String c_tmp_areano = root.getElementsByTagName("d_areano").item(0).getFirstChild().getNodeValue();
			if(c_tmp_areano.length()>1){
				c_cur_areano=c_tmp_areano;
			}
			String c_tmp_areaname = root.getElementsByTagName("d_areaname").item(0).getFirstChild().getNodeValue();
			if(c_tmp_areaname.length()>1){
			    // Keeps the text after the first slash and, if another slash follows, after the
			    // second: "A/B/C" becomes "C" and "A/B" becomes "B".
			    if (c_tmp_areaname.indexOf("/")>0) {
			        c_tmp_areaname=c_tmp_areaname.substring(c_tmp_areaname.indexOf("/")+1);	
			        if (c_tmp_areaname.indexOf("/")>0) {
                        c_tmp_areaname=c_tmp_areaname.substring(c_tmp_areaname.indexOf("/")+1);                          
                    }
			    }
				c_cur_areaname=c_tmp_areaname;
			}

			//打开数据库－－内部自动创建或更新
			SQLiteDatabase db = ((pubapplication) getApplication()).pub_mOpenHelper.getWritableDatabase();
			// Zero "lists" entries show the nodata_message toast and leave the map as it was
			// cleared.
			NodeList books = root.getElementsByTagName("lists");
			if (books.getLength()>0) {
				// for循环中使用
				for (int i = 0; i < books.getLength(); i++) {
					Element book = (Element) books.item(i);
					// Every record must carry all of these tags. c_tjly is read but not kept, and
					// its absence still throws.
					String c_lb = book.getElementsByTagName("c_lb").item(0).getFirstChild().getNodeValue();
					String c_name = book.getElementsByTagName("c_name").item(0).getFirstChild().getNodeValue();
					String c_price = book.getElementsByTagName("c_price").item(0).getFirstChild().getNodeValue();
					String c_id = book.getElementsByTagName("c_id").item(0).getFirstChild().getNodeValue();
					String c_linkid = book.getElementsByTagName("c_linkid").item(0).getFirstChild().getNodeValue();
					String c_pic = book.getElementsByTagName("c_pic").item(0).getFirstChild().getNodeValue();
					String c_lat = book.getElementsByTagName("c_lat").item(0).getFirstChild().getNodeValue();
					String c_lng = book.getElementsByTagName("c_lng").item(0).getFirstChild().getNodeValue();
					String c_star = book.getElementsByTagName("c_xj").item(0).getFirstChild().getNodeValue();
					String c_lx = book.getElementsByTagName("c_lx").item(0).getFirstChild().getNodeValue();
					String c_tel = book.getElementsByTagName("c_tel").item(0).getFirstChild().getNodeValue();
					String c_add = book.getElementsByTagName("c_add").item(0).getFirstChild().getNodeValue();
					String c_grade = book.getElementsByTagName("c_grade").item(0).getFirstChild().getNodeValue();
					book.getElementsByTagName("c_tjly").item(0).getFirstChild().getNodeValue();
					if (c_pic.length()<2) {
					    c_pic ="";
					}
					//----------------------------------------------------------------------------------
                    //保存到本地数据
					myCursor_read = db.rawQuery("SELECT * FROM mapinfo where clb=? and cid=?", new String[] { c_lb, c_id });
		        	// A record is inserted only when no mapinfo row has the same clb and cid, so
		        	// repeated loads do not duplicate the offline cache. On an insert error the
		        	// method returns at once, before the overlays are attached and redrawn.
		        	if(!myCursor_read.moveToFirst()){
		        		String strsql = "insert into mapinfo (clb,cid,clinkid,cName,cAreano,cAreaName,cTel,cAdd,cPrice,cLat,cLng,cxj,clx) values(?,?,?,?,?,?,?,?,?,?,?,?,?);";
		        		try{
		        			db.execSQL(strsql, new Object[] { c_lb, c_id, c_linkid, c_name, c_tmp_areano, c_tmp_areaname, c_tel, c_add, c_price, c_lat, c_lng, c_star, c_lx });  				 
		        		}catch(SQLException ex){
		        			return; 
		        		}   	    
		        	}  
		        	myCursor_read.close();	  
		        	//----------------------------------------------------------------------------------		        	
		        	// 保存拼接属性（featureStr）字段
	                String c_tmp_show_a ="";
	                String c_tmp_show_b ="";
	                String c_tmp_show_b1 ="";
	                String c_tmp_show_b2 ="1";//1-经济型　2-快捷型　3-中高端
	                // Category 1 is a hotel: the snippet shows "￥price元起", the star switch sets
	                // the label, and 4 to 6 stars set marker class "3". The brand-keyword checks
	                // run afterwards and override both with class "2", the first matching keyword
	                // winning. A five-star record whose name contains a listed keyword therefore
	                // ends as class "2".
	                if (Integer.parseInt(c_lb)==1){		     		
		     		c_tmp_show_a ="￥"+c_price+"元起";
		     		switch (Integer.parseInt(c_star)) {
		     			case 2:
		     				c_tmp_show_b1 ="(二星)";
		     				break;
		     			case 3: 
		     				c_tmp_show_b1 ="(三星)";
		     				break;
		     			case 4: 
		     				c_tmp_show_b1 ="(四星)";
		     				c_tmp_show_b2 ="3";
		     				break;
		     			case 5: 
		     				c_tmp_show_b1 ="(五星)";
		     				c_tmp_show_b2 ="3";
		     				break;
		     			case 6: 
		     				c_tmp_show_b1 ="(六星)";
		     				c_tmp_show_b2 ="3";
		     				break;
		     		} 
		     		//对品牌连锁加上不同图片		     		
		     		 if (c_name.indexOf("如家")>=0) {
		     		    c_tmp_show_b1 ="(如家)";
		     		    c_tmp_show_b2 ="2";
		         	} else if (c_name.indexOf("七天")>=0) { 
		         		c_tmp_show_b1 ="(7天)";
		         		c_tmp_show_b2 ="2";
		         	} else if (c_name.indexOf("7天")>=0) { 
		         		c_tmp_show_b1 ="(7天)";
		         		c_tmp_show_b2 ="2";
		         	} else if (c_name.indexOf("汉庭")>=0) { 
		         		c_tmp_show_b1 ="(汉庭)";
		         		c_tmp_show_b2 ="2";
		         	} else if (c_name.indexOf("锦江")>=0) { 
		         		c_tmp_show_b1 ="(锦江)";
		         		c_tmp_show_b2 ="2";
		         	} else if (c_name.indexOf("莫泰")>=0) { 
		         		c_tmp_show_b1 ="(莫泰)";
		         		c_tmp_show_b2 ="2";
		         	} else if (c_name.indexOf("格林豪泰")>=0) { 
		         		c_tmp_show_b1 ="(豪泰)";
		         		c_tmp_show_b2 ="2";
		         	} else if (c_name.indexOf("24K")>=0) {
                        c_tmp_show_b1 ="(24K)";
                        c_tmp_show_b2 ="2";
                    } else if (c_name.indexOf("速八")>=0) {
                        c_tmp_show_b1 ="(速8)";
                        c_tmp_show_b2 ="2";
                    } else if (c_name.indexOf("速8")>=0) {
                        c_tmp_show_b1 ="(速8)";
                        c_tmp_show_b2 ="2";
                    } else if (c_name.indexOf("洲际")>=0) {
                        c_tmp_show_b1 ="(洲际)";
                        c_tmp_show_b2 ="2";
                    } else if (c_name.indexOf("雅高")>=0) {
                        c_tmp_show_b1 ="(雅高)";
                        c_tmp_show_b2 ="2";
                    } else if (c_name.indexOf("久悦")>=0) {
                        c_tmp_show_b1 ="(久悦)";
                        c_tmp_show_b2 ="2";
                    } else if (c_name.indexOf("宜居")>=0) {
                        c_tmp_show_b1 ="(宜居)";
                        c_tmp_show_b2 ="2";
                    } else if (c_name.indexOf("怡莱")>=0) {
                        c_tmp_show_b1 ="(怡莱)";
                        c_tmp_show_b2 ="2";
                    } else if (c_name.indexOf("雅阁")>=0) {
                        c_tmp_show_b1 ="(雅阁)";
                        c_tmp_show_b2 ="2";
                    } else if (c_name.indexOf("布丁")>=0) {
                        c_tmp_show_b1 ="(布丁)";
                        c_tmp_show_b2 ="2";
                    } else if (c_name.indexOf("岭南佳园")>=0) {
                        c_tmp_show_b1 ="(岭南佳园)";
                        c_tmp_show_b2 ="2";
                    } else if (c_name.indexOf("24K")>=0) {
                        c_tmp_show_b1 ="(24K)";
                        c_tmp_show_b2 ="2";
                    } else if (c_name.indexOf("桔子")>=0) {
                        c_tmp_show_b1 ="(桔子)";
                        c_tmp_show_b2 ="2";
                    }
		     		
		     		c_tmp_show_b ="￥"+c_price+c_tmp_show_b1;
		    	}else{
		    		// Other categories add a ticket-price line only when the id is non-zero, and
		    		// use the name as the display text.
		    		if (Integer.parseInt(c_id)!=0){
		    			c_tmp_show_a ="\n ￥"+c_price+"元(门票)";
		    		}else{
		    			c_tmp_show_a ="";
		    		}
                    c_tmp_show_b =c_name;
		    	}
		    		 
		       	 /******************************** 地图增加标注点 ********************************/
                GeoPoint c_point = new GeoPoint((int) ((Float.parseFloat(c_lat)+0.0061) * 1E6),
                        (int) ((Float.parseFloat(c_lng)+0.0064) * 1E6));
                // 设置坐标点的属性
                mTmpItem = new OverlayItem(
                        c_point,
                        c_lb + "@$@" + c_id + "@$@"+ c_linkid+ "@$@" + c_tmp_show_b
                                + "@$@" + c_grade
                                + "@$@" + c_price + "@$@"+c_pic
                                      , 
                        c_name +" "+ c_tmp_show_a);
                
                // The point adds a fixed 0.0061 to latitude and 0.0064 to longitude before
                // scaling. The title packs seven "@$@"-separated fields (category, id, link id,
                // display text, grade, price, picture), which onTap reads back by position.
                // Category 0 keeps the overlay's default marker; hotels get yellow, green or plain
                // by class; others get a bubble sized by name length.
                if (c_lb.equalsIgnoreCase("0")){
                    //地址点不设标志
                } else if (c_lb.equalsIgnoreCase("1")) {
                    // 设置点标志
                    if (c_tmp_show_b2.equalsIgnoreCase("2")) {
                        mTmpItem.setMarker(getResources().getDrawable(R.drawable.hotel_yellow));
                    } else if (c_tmp_show_b2.equalsIgnoreCase("3")) {
                        mTmpItem.setMarker(getResources().getDrawable(R.drawable.hotel_green));
                    } else {
                        mTmpItem.setMarker(getResources().getDrawable(R.drawable.hotel_price));
                    }
                    // 显示文字
                    textOverlay.addText(mapdrawText(c_point, "￥" + c_price + "元"));
                } else {
                    // 设置气泡内容自适应                        
                    if (c_name.length()>=16) {
                        // Longer names get wider bubbles: thresholds of 16, 12, 8 and 5
                        // characters, with the narrowest bubble below 5.
                        mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show_190));
                    } else if (c_name.length()>=12) {
                        mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show_160));
                    } else if (c_name.length() >= 8) {
                        mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show_130));
                    } else if (c_name.length() >= 5) {
                        mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show_90));
                    } else {
                        mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show));
                    }
                    // 显示文字
                    textOverlay.addText(mapdrawText(c_point, "　　 " + c_name));
                }
                	// 设置坐标点显示的中心
                    mTmpItem.setAnchor(c_overitem_Anchor, c_overitem_Anchor);
                    mOverlay.addItem(mTmpItem);                       		
			    }	
			    // Both overlays are added after the loop. readresume, longbtnevent and
			    // readmapcenterdata_1 clear the map's overlay list before loading, so these adds
			    // do not stack.
			    mMapView.getOverlays().add(mOverlay);
			    mMapView.getOverlays().add(textOverlay);
			    mMapView.refresh();					
			}else{
				((pubapplication) getApplication()).showpubToast(getResources().
					getString(R.string.nodata_message));					
			}			
		} catch (Exception e) {
		    ((pubapplication) getApplication()).showpubToast(getResources().
				getString(R.string.nodata_error));	
		}
	}	
	/* readcoophoteldata(int tmp_readnum)
     * 输入参数：tmp_readnum---如果有错误发送提醒:1--有
     * 返回参数：读取的合作酒店json数据，失败返回空
     */
	 private String readcoophoteldata(int tmp_readnum) {
	        // Returns the partner API's JSON for up to 30 hotels near c_cs, or "" on failure. The
	        // site's parameter names are rewritten, so "&c_lat=39.9&c_lng=116.4" becomes
	        // "&lat=39.9&lng=116.4". A random number is appended so every request URL differs.
	        String tmp_cs ="";
	        String tmp_return = "";
	        try {
	            tmp_cs=c_cs.replace("c_lat=", "lat=");
	            tmp_cs=tmp_cs.replace("c_lng=", "lng=");
	            tmp_return = pubfunc.getContent( "http://open.zhuna.cn/api/gateway.php?" +                        
	                    "method=hotel.search.nearby"+
	                    "&agent_id=YOUR_AGENT_ID&agent_md=YOUR_AGENT_MD" +
	                    "&pg=1&pagesize=30"+                
	                    tmp_cs+
	                    "&ixvevio_random="+Math.random(), 
	                    "utf-8",6);
	            if (tmp_return.equalsIgnoreCase("http_error_400")) {
	                if (tmp_readnum==1) {
	                    ((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_loaderror));                      
	                }
	                tmp_return="";
	            }else{
	                // A page containing both "<html>" and "<head>" past its first character is
	                // treated as a failure.
	                if ((tmp_return.toLowerCase().indexOf("<html>")>0)&&(tmp_return.toLowerCase().indexOf("<head>")>0)) {
	                    // 返回的是网页，读取数据失败
	                    if (tmp_readnum==1) {
	                        ((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_loaderror));  
	                    }
	                    tmp_return="";
	                }
	            }
	        } catch (Exception e) {
	            tmp_return="";
	        }
	        return tmp_return;
	    }
	/* readcoophoteldatatoxml(String tmp_xml)
	 * 输入参数：tmp_xml 读出的json数据
	 * 功能：解析合作酒店数据并在地图上显示
	 */
	private void readcoophoteldatatoxml(String tmp_xml) {
	    // Parses the partner JSON. retHeader.totalput must be a positive number, and each reqdata
	    // entry becomes a hotel marker with a price label. Nothing is cached in mapinfo. A
	    // non-numeric count or star value throws and shows nodata_error.
	    try {
	        // 第一步：生成json对象
	        String mData = tmp_xml.trim();

	        // 得到json对象
	        JSONObject jsonObject = new JSONObject(mData);

	        // 获取根节点
	        JSONObject result_json = jsonObject.getJSONObject("retHeader");
	        // 获取记录数
	        String resultok = result_json.getString("totalput");
	        if (Integer.valueOf(resultok) > 0) {
	            JSONArray arr = jsonObject.getJSONArray("reqdata");
	            // The class is reset to empty for each record, so a hotel with fewer than four
	            // stars and no brand keyword gets the plain marker.
	            String c_tmp_show_b2="";

	            // 读标签信息
	            if (arr.length() > 0) {
	                for (int i = 0; i < arr.length(); i++) {
	                    // --------------------------------
	                    JSONObject temp = (JSONObject) arr.get(i);
	                    String json_bid = temp.getString("ID"); // 酒店id
	                    String json_name = temp.getString("HotelName"); // 酒店名称
	                    String json_pic = temp.getString("Picture");  // 酒店图片
	                    temp.getString("Address");  // 酒店地址
	                    String json_price = temp.getString("min_jiage"); // 最低价格
	                    String json_star = temp.getString("xingji"); // 星级
	                    String json_lat = temp.getString("lat"); // 纬度
	                    String json_lng = temp.getString("lng"); // 经度

	                    /******************************** 保存属性信息 ********************************/  

	                    c_tmp_show_b2 = "";
	                    // 保存拼接属性（featureStr）字段
	                    String c_tmp_show_a ="￥" + json_price+"元起";
	                    String c_tmp_show_b ="";
	                    String c_tmp_show_b1 ="";
	                    switch (Integer.parseInt(json_star)) {
	                        case 2:
	                            c_tmp_show_b1 ="(二星)";
	                            break;
	                        case 3: 
	                            c_tmp_show_b1 ="(三星)";
	                            break;
	                        case 4: 
	                            c_tmp_show_b1 ="(四星)";
	                            c_tmp_show_b2 ="3";
	                            break;
	                        case 5: 
	                            c_tmp_show_b1 ="(五星)";
	                            c_tmp_show_b2 ="3";
	                            break;
	                        case 6: 
	                            c_tmp_show_b1 ="(六星)";
	                            c_tmp_show_b2 ="3";
	                            break;
	                    } 
	                    //对品牌连锁加上不同图片                                    
	                    if (json_name.indexOf("如家")>=0) {
	                        c_tmp_show_b1 ="(如家)";
	                        c_tmp_show_b2 ="2";
	                    } else if (json_name.indexOf("七天")>=0) { 
	                        c_tmp_show_b1 ="(7天)";
	                        c_tmp_show_b2 ="2";
	                    } else if (json_name.indexOf("7天")>=0) { 
	                        c_tmp_show_b1 ="(7天)";
	                        c_tmp_show_b2 ="2";
	                    } else if (json_name.indexOf("汉庭")>=0) { 
	                        c_tmp_show_b1 ="(汉庭)";
	                        c_tmp_show_b2 ="2";
	                    } else if (json_name.indexOf("锦江")>=0) { 
	                        c_tmp_show_b1 ="(锦江)";
	                        c_tmp_show_b2 ="2";
	                    } else if (json_name.indexOf("莫泰")>=0) { 
	                        c_tmp_show_b1 ="(莫泰)";
	                        c_tmp_show_b2 ="2";
	                    } else if (json_name.indexOf("格林豪泰")>=0) { 
	                        c_tmp_show_b1 ="(豪泰)";
	                        c_tmp_show_b2 ="2";
	                    } else if (json_name.indexOf("24K")>=0) {
	                        c_tmp_show_b1 ="(24K)";
	                        c_tmp_show_b2 ="2";
	                    } else if (json_name.indexOf("速八")>=0) {
	                        c_tmp_show_b1 ="(速8)";
	                        c_tmp_show_b2 ="2";
	                    } else if (json_name.indexOf("速8")>=0) {
	                        c_tmp_show_b1 ="(速8)";
	                        c_tmp_show_b2 ="2";
	                    } else if (json_name.indexOf("洲际")>=0) {
	                        c_tmp_show_b1 ="(洲际)";
	                        c_tmp_show_b2 ="2";
	                    } else if (json_name.indexOf("雅高")>=0) {
	                        c_tmp_show_b1 ="(雅高)";
	                        c_tmp_show_b2 ="2";
	                    } else if (json_name.indexOf("久悦")>=0) {
	                        c_tmp_show_b1 ="(久悦)";
	                        c_tmp_show_b2 ="2";
	                    } else if (json_name.indexOf("宜居")>=0) {
	                        c_tmp_show_b1 ="(宜居)";
	                        c_tmp_show_b2 ="2";
	                    } else if (json_name.indexOf("怡莱")>=0) {
	                        c_tmp_show_b1 ="(怡莱)";
	                        c_tmp_show_b2 ="2";
	                    } else if (json_name.indexOf("雅阁")>=0) {
	                        c_tmp_show_b1 ="(雅阁)";
	                        c_tmp_show_b2 ="2";
	                    } else if (json_name.indexOf("布丁")>=0) {
	                        c_tmp_show_b1 ="(布丁)";
	                        c_tmp_show_b2 ="2";
	                    } else if (json_name.indexOf("岭南佳园")>=0) {
	                        c_tmp_show_b1 ="(岭南佳园)";
	                        c_tmp_show_b2 ="2";
	                    } else if (json_name.indexOf("24K")>=0) {
	                        c_tmp_show_b1 ="(24K)";
	                        c_tmp_show_b2 ="2";
	                    } else if (json_name.indexOf("桔子")>=0) {
	                        c_tmp_show_b1 ="(桔子)";
	                        c_tmp_show_b2 ="2";
	                    }                                    
	                    c_tmp_show_b ="￥"+json_price+c_tmp_show_b1;
	                    /******************************** 地图增加标注点 ********************************/
	                    GeoPoint c_point = new GeoPoint((int) ((Float.parseFloat(json_lat)+0.0061) * 1E6),
	                            (int) ((Float.parseFloat(json_lng)+0.0064) * 1E6));
	                    // The category is fixed at "31", and the hotel id fills both the id and
	                    // link-id fields; the grade field is empty. For category 31, the popup
	                    // listener opens the partner's hotel page.
	                    mTmpItem = new OverlayItem(c_point, 
	                            "31@$@"+json_bid+"@$@"
	                            +json_bid+"@$@" + c_tmp_show_b
	                            +"@$@"+""
	                            +"@$@"+json_price
	                            + "@$@"+json_pic
	                            ,json_name +" "+ c_tmp_show_a);
	                    // 设置点标志
	                    if (c_tmp_show_b2.equalsIgnoreCase("2")) {
	                        mTmpItem.setMarker(getResources().getDrawable(R.drawable.hotel_yellow));
	                    }else if (c_tmp_show_b2.equalsIgnoreCase("3")) {
	                        mTmpItem.setMarker(getResources().getDrawable(R.drawable.hotel_green));
	                    }else{
	                        mTmpItem.setMarker(getResources().getDrawable(R.drawable.hotel_price));
	                    }
	                    // 显示文字
	                    textOverlay.addText(mapdrawText(c_point, "￥"+json_price+"元"));
	                    // 设置坐标点显示的中心
	                    mTmpItem.setAnchor(c_overitem_Anchor, c_overitem_Anchor);
	                    mOverlay.addItem(mTmpItem);
	                }                                               
	                mMapView.getOverlays().add(mOverlay);
	                mMapView.getOverlays().add(textOverlay);
	                mMapView.refresh();
	            } else {
	                ((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.nodata_message));
	            }
	        } else {
	            ((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.nodata_message));
	        }
	    } catch (Exception e) {
	        ((pubapplication) getApplication()).showpubToast(getResources()
	                .getString(R.string.nodata_error));
	    }
	}
    // 离线时从本地数据库读取地图标记
    private void readmapsqldata() {
    	// Offline reader for the mapinfo cache. It takes the last query point from c_cs and
    	// selects rows within ±c_cur_mrgl degrees of it; if c_cs holds no coordinates, it selects
    	// all rows of the current area. Filters in url_where are not applied offline.
    	String c_zb_where ="";
        SQLiteDatabase db_read = ((pubapplication)getApplication()).pub_mOpenHelper.getWritableDatabase();
        if (c_cs.indexOf("c_lat=")>=0) {
            // For c_cs "&c_lat=39.9&c_lng=116.4", this leaves "39.9&c_lng=116.4", which yields
            // latitude "39.9" and longitude "116.4".
            String c_tmp_lng = c_cs.substring(c_cs.indexOf("c_lat=")+6);
            String c_tmp_lat=c_tmp_lng;
            if (c_tmp_lng.indexOf("&")>=0) {
            	c_tmp_lat = c_tmp_lng.substring(0,c_tmp_lng.indexOf("&"));
            }
            if (c_tmp_lng.indexOf("c_lng=")>=0) {
                c_tmp_lng = c_tmp_lng.substring(c_tmp_lng.indexOf("c_lng=")+6);
            }

            // With the default 0.02, the latitude range is close to 39.88 to 39.92. Float
            // arithmetic may add trailing digits to these strings.
            String c_zb_lat_1 = String.valueOf(Float.parseFloat(c_tmp_lat)-Float.parseFloat(c_cur_mrgl));
            String c_zb_lat_2 = String.valueOf(Float.parseFloat(c_tmp_lat)+Float.parseFloat(c_cur_mrgl));
            String c_zb_lng_1 = String.valueOf(Float.parseFloat(c_tmp_lng)-Float.parseFloat(c_cur_mrgl));
            String c_zb_lng_2 = String.valueOf(Float.parseFloat(c_tmp_lng)+Float.parseFloat(c_cur_mrgl));
            // The bounds are numbers built from parsed floats, and the stored text columns are
            // cast to float for the comparison.
            c_zb_where =" (cast(cLat as float) >= "+c_zb_lat_1+" and cast(cLat as float) <= "+c_zb_lat_2+" )";
            c_zb_where+= " and (cast(cLng as float) >= "+c_zb_lng_1+" and cast(cLng as float) <= "+c_zb_lng_2+") ";            
        }
        // Only the area-code query takes a bound argument; the coordinate query needs none.
        String[] c_zb_args = null;
        if (c_zb_where.length()!=0){
        	c_zb_where = "SELECT * FROM mapinfo where "+c_zb_where;
        }else{
        	c_zb_where = "SELECT * FROM mapinfo where "+"cAreano=?";
        	c_zb_args = new String[] { c_cur_areano };
        }
        myCursor_read = db_read.rawQuery(c_zb_where, c_zb_args);
        if (myCursor_read.moveToFirst()) {
        	// 获取游标关键字下标
        	int sql_lb = myCursor_read.getColumnIndex("clb");// 类别［0=地址，1=酒店，2=门票，3=景点］
        	int sql_id = myCursor_read.getColumnIndex("cid");//
        	int sql_linkid = myCursor_read.getColumnIndex("clinkid");//
        	int sql_name = myCursor_read.getColumnIndex("cName");//
        	int sql_price = myCursor_read.getColumnIndex("cPrice");//
        	int sql_lat = myCursor_read.getColumnIndex("cLat");// 经纬度
        	int sql_lng = myCursor_read.getColumnIndex("cLng");// 经纬度
        	int sql_star = myCursor_read.getColumnIndex("cxj");//
        	int sql_tel = myCursor_read.getColumnIndex("cTel");
        	do {
        		String c_lb = myCursor_read.getString(sql_lb);
        		String c_name = myCursor_read.getString(sql_name);		    
        		String c_price = myCursor_read.getString(sql_price);
        		String c_id = myCursor_read.getString(sql_id);
        		String c_linkid = myCursor_read.getString(sql_linkid);
        		String c_lat = myCursor_read.getString(sql_lat);
        		String c_lng = myCursor_read.getString(sql_lng);
        		String c_star = myCursor_read.getString(sql_star);
        		String c_tel = myCursor_read.getString(sql_tel);
        		// 获取扩展属性
        		String c_tmp_show_a="";
        		String c_tmp_show_b ="";
        		String c_tmp_show_b1 ="";
        		String c_tmp_show_b2 ="1";//1-经济型　2-快捷型　3-中高端
                if (Integer.parseInt(c_lb)==1){
                    // Hotels show their phone number in the snippet instead of a price line. The
                    // label and class rules match the online XML parser.
                    c_tmp_show_a =c_tel;
                    switch (Integer.parseInt(c_star)) {
                        case 2:
                            c_tmp_show_b1 ="(二星)";
                            break;
                        case 3: 
                            c_tmp_show_b1 ="(三星)";
                            break;
                        case 4: 
                            c_tmp_show_b1 ="(四星)";
                            c_tmp_show_b2 ="3";
                            break;
                        case 5: 
                            c_tmp_show_b1 ="(五星)";
                            c_tmp_show_b2 ="3";
                            break;
                        case 6: 
                            c_tmp_show_b1 ="(六星)";
                            c_tmp_show_b2 ="3";
                            break;
                    } 
		     		//对品牌连锁加上不同图片		     		
		     		 if (c_name.indexOf("如家")>=0) {
		     		    c_tmp_show_b1 ="(如家)";
		     		    c_tmp_show_b2 ="2";
		         	} else if (c_name.indexOf("七天")>=0) { 
		         		c_tmp_show_b1 ="(7天)";
		         		c_tmp_show_b2 ="2";
		         	} else if (c_name.indexOf("7天")>=0) { 
		         		c_tmp_show_b1 ="(7天)";
		         		c_tmp_show_b2 ="2";
		         	} else if (c_name.indexOf("汉庭")>=0) { 
		         		c_tmp_show_b1 ="(汉庭)";
		         		c_tmp_show_b2 ="2";
		         	} else if (c_name.indexOf("锦江")>=0) { 
		         		c_tmp_show_b1 ="(锦江)";
		         		c_tmp_show_b2 ="2";
		         	} else if (c_name.indexOf("莫泰")>=0) { 
		         		c_tmp_show_b1 ="(莫泰)";
		         		c_tmp_show_b2 ="2";
		         	} else if (c_name.indexOf("格林豪泰")>=0) { 
		         		c_tmp_show_b1 ="(豪泰)";
		         		c_tmp_show_b2 ="2";
		         	} else if (c_name.indexOf("24K")>=0) {
                        c_tmp_show_b1 ="(24K)";
                        c_tmp_show_b2 ="2";
                    } else if (c_name.indexOf("速八")>=0) {
                        c_tmp_show_b1 ="(速8)";
                        c_tmp_show_b2 ="2";
                    } else if (c_name.indexOf("速8")>=0) {
                        c_tmp_show_b1 ="(速8)";
                        c_tmp_show_b2 ="2";
                    } else if (c_name.indexOf("洲际")>=0) {
                        c_tmp_show_b1 ="(洲际)";
                        c_tmp_show_b2 ="2";
                    } else if (c_name.indexOf("雅高")>=0) {
                        c_tmp_show_b1 ="(雅高)";
                        c_tmp_show_b2 ="2";
                    } else if (c_name.indexOf("久悦")>=0) {
                        c_tmp_show_b1 ="(久悦)";
                        c_tmp_show_b2 ="2";
                    } else if (c_name.indexOf("宜居")>=0) {
                        c_tmp_show_b1 ="(宜居)";
                        c_tmp_show_b2 ="2";
                    } else if (c_name.indexOf("怡莱")>=0) {
                        c_tmp_show_b1 ="(怡莱)";
                        c_tmp_show_b2 ="2";
                    } else if (c_name.indexOf("雅阁")>=0) {
                        c_tmp_show_b1 ="(雅阁)";
                        c_tmp_show_b2 ="2";
                    } else if (c_name.indexOf("布丁")>=0) {
                        c_tmp_show_b1 ="(布丁)";
                        c_tmp_show_b2 ="2";
                    } else if (c_name.indexOf("岭南佳园")>=0) {
                        c_tmp_show_b1 ="(岭南佳园)";
                        c_tmp_show_b2 ="2";
                    } else if (c_name.indexOf("24K")>=0) {
                        c_tmp_show_b1 ="(24K)";
                        c_tmp_show_b2 ="2";
                    } else if (c_name.indexOf("桔子")>=0) {
                        c_tmp_show_b1 ="(桔子)";
                        c_tmp_show_b2 ="2";
                    }		     		
		     		c_tmp_show_b ="￥"+c_price+c_tmp_show_b1;
                }else{
                	c_tmp_show_a = "";
                    c_tmp_show_b =c_name;                	
                }
                //地图增加标注点
                GeoPoint c_point = new GeoPoint((int) ((Float.parseFloat(c_lat)+0.0061) * 1E6),
          		      (int) ((Float.parseFloat(c_lng)+0.0064) * 1E6));
        		//设置坐标点的属性
        		String c_tmp_fh ="";
        		// Names longer than ten characters keep the snippet on one line; shorter names get
        		// a line break.
        		if (c_name.length()>10) {
        			c_tmp_fh =" ";
        		}else{
        			c_tmp_fh ="\n ";
        		}
        		// The title uses the same seven-field layout, but the fifth field holds the class
        		// instead of the grade, and the picture field is empty.
        		mTmpItem = new OverlayItem(
        		     c_point,
        		     c_lb + "@$@" + c_id + "@$@"+ c_linkid+ "@$@" + c_tmp_show_b
        		            + "@$@" + c_tmp_show_b2
        		            + "@$@" + c_price + "@$@"+""
        		                  , 
        		     c_name +c_tmp_fh+ c_tmp_show_a);
                
        		// Markers follow the online XML parser: none for category 0, colored by class for
        		// hotels, and sized by name length for everything else.
        		if (c_lb.equalsIgnoreCase("0")){
        		 //地址点不设标志
        		} else if (c_lb.equalsIgnoreCase("1")) {
        		  //设置点标志
                  if (c_tmp_show_b2.equalsIgnoreCase("2")) {
                      mTmpItem.setMarker(getResources().getDrawable(R.drawable.hotel_yellow));
                  }else if (c_tmp_show_b2.equalsIgnoreCase("3")) {
                      mTmpItem.setMarker(getResources().getDrawable(R.drawable.hotel_green));
                  }else{
                      mTmpItem.setMarker(getResources().getDrawable(R.drawable.hotel_price));
                  }
                  //显示文字
                  textOverlay.addText(mapdrawText(c_point, "￥"+c_price+"元"));
        		} else {
        			//设置气泡内容自适应                        
                    if (c_name.length()>=16) {
                       mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show_190));
                    } else if (c_name.length()>=12) {
                       mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show_160));
                    } else if (c_name.length() >= 8) {
                       mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show_130));
                    } else if (c_name.length() >= 5) {
                       mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show_90));
                    } else {
                       mTmpItem.setMarker(getResources().getDrawable(R.drawable.jd_show));
                    }
        			//显示文字
                    textOverlay.addText(mapdrawText(c_point, "　　" +c_name));
        		}
        		//设置坐标点显示的中心
            	mTmpItem.setAnchor(c_overitem_Anchor, c_overitem_Anchor);
            	mOverlay.addItem(mTmpItem);        		               
        	} while (myCursor_read.moveToNext());
				
			
        	mMapView.getOverlays().add(mOverlay);
        	mMapView.getOverlays().add(textOverlay);
        	mMapView.refresh();	
		   } 
        	// The shared cursor is closed whether or not rows were found.
        	myCursor_read.close();
    }	
	    /**
	     * 初始化标注
	     */
	    public void initOverlay() {
	    	//读取网络/离线数据
			if (((pubapplication) getApplication()).isNetworkAvailable()) {
    			 // Online loading is asynchronous; offline reading happens right here, and any
    			 // error is dropped.
    			 load_Thread(1, "",1);
    		
    		}else{
    			
    			try {
    			    readmapsqldata();
    			} catch (Exception ex) {

    			}    			
    		}
			
			// 创建 弹出泡泡图层
			PopupClickListener popListener = new PopupClickListener() {
			    // index 0 is the first popup image, the title part; any other index is the route
			    // part. Both branches rely on onTap having set the c_overitem_ fields.
			    @Override
			    public void onClickedPopup(int index) {
			        if (index == 0) {
			            if (c_overitem_lb.length()>0 && ((pubapplication) getApplication()).isNetworkAvailable()){
			                // Detail pages by category: 1 saves history "1" and opens the site
			                // hotel page; 31 saves history "31" and opens the partner hotel page;
			                // 8 opens the activity page; 10 opens an external shop page. Any other
			                // category saves history "2" under the link id, then opens the ticket
			                // page for category 2 or the scenic page by link id otherwise. An
			                // empty category or no network shows the NET_ITEM dialog.
			                if (Integer.parseInt(c_overitem_lb)==1){
                                ((pubapplication)getApplication()).savetemphistory("1",c_overitem_id,c_overitem_name,c_overitem_price,c_overitem_pic);
                                callopenweb(c_domain+"hotel/info.asp?i_t=no&c_uid="+c_overitem_id);
                            } else if (Integer.parseInt(c_overitem_lb)==31){
                                ((pubapplication)getApplication()).savetemphistory("31",c_overitem_id,c_overitem_name,c_overitem_price,c_overitem_pic);
                                callopenwebtwo("http://m.be88.cn/hotelinfo.php?agent_id=YOUR_AGENT_ID&hotelid="+c_overitem_id);
                            } else if (Integer.parseInt(c_overitem_lb)==8){
                                callopenweb(c_domain+"huodong/info.asp?i_t=no&c_id="+c_overitem_id);
                            } else if (Integer.parseInt(c_overitem_lb)==10){
                                callopenwebtwo("http://m.dianping.com/shop/"+c_overitem_id);
			                } else{
                                ((pubapplication)getApplication()).savetemphistory("2",c_overitem_linkid,c_overitem_name,c_overitem_price,c_overitem_pic);
                                if (Integer.parseInt(c_overitem_lb)==2) {
                                    callopenweb(c_domain+"menpiao/info.asp?i_t=no&c_id="+c_overitem_id);
				                } else{
				                    callopenweb(c_domain+"jingdian/info.asp?i_t=no&c_id="+c_overitem_linkid);
				                }
			                }
			            }else{
                            ((pubapplication)getApplication()).showWinDialog(mapshow.this, NET_ITEM);		                
			            }
			        } else {
			            // The route screen gets the link id, a name, the area, the tapped
			            // coordinates and the category. Categories 1, 2, 3, 10 and 31 pass the
			            // item name, blanked if it equals the placeholder "城市"; all others pass a
			            // generic map-point label. The category must be numeric here.
			            String tmp_name = c_overitem_name;
				        switch (Integer.parseInt(c_overitem_lb)){
				            case 1:
	                        case 2:
	                        case 3:
	                        case 10:
	                        case 31:
	                            if (tmp_name.equalsIgnoreCase("城市")) {
	                                tmp_name = "";                      
	                            }
	                            break;		                            
	                        default:
	                            tmp_name = "图上坐标位置";
	                            break;		                            		                       
				        }
			            //地图距离计算
						Intent intent = new Intent();
						intent.setClass(mapshow.this, mapRoute.class);
						Bundle bundle = new Bundle();
						bundle.putString("c_id", c_overitem_linkid);
						bundle.putString("c_name", tmp_name);
						bundle.putString("c_areano",c_cur_areano);
						bundle.putString("c_areaname", c_cur_areaname);
						bundle.putDouble("c_lat",c_overitem_lat);
						bundle.putDouble("c_lng",c_overitem_lng);
						bundle.putInt("c_lb", Integer.parseInt(c_overitem_lb));
						intent.putExtras(bundle);
			            startActivity(intent);			            
			        }
			    }
			};
			// Every load creates a new popup overlay and replaces the previous one in pop.
			pop = new PopupOverlay(mMapView, popListener);
		}

			
	    /*
	     * 自定义地图坐标点
	     */
	    public class MyOverlay extends ItemizedOverlay {
	        /**
	         * Marker overlay whose taps open the two-part bubble.
	         */
	        public MyOverlay(Drawable defaultMarker, MapView mapView) {
	            super(defaultMarker, mapView);
	        }
	        @Override
	        public boolean onTap(int index) {
	            OverlayItem item = getItem(index);
	            // Item 0 is the select_poi marker, and items with an empty snippet carry no
	            // details; both only show a "current position" toast.
	            if (index!=0) {
	                if ((getItem(index).getSnippet().length())>0) {
	                    txt_popview_title.setText(getItem(index).getSnippet());
	                    c_overitem_name = getItem(index).getSnippet();
	                    // The name is cut at the first line break or, failing that, at the first
	                    // "￥" past index 0, which drops the price text from the snippet.
	                    if (c_overitem_name.indexOf("\n")>0) {
	                        c_overitem_name = c_overitem_name.substring(0,c_overitem_name.indexOf("\n"));
	                    } else if (c_overitem_name.indexOf("￥")>0) {
	                        c_overitem_name = c_overitem_name.substring(0,c_overitem_name.indexOf("￥"));
	                    }
	                    //截取气泡视图图像，保存在成员变量中
			            c_cur_popbitmap_1 = ((pubapplication)getApplication()).getBitmapFromView(lay_popview);
                      	c_cur_popbitmap_2 = ((pubapplication)getApplication()).getBitmapFromView(txt_popview_route);
			            // The bubble views are rendered to bitmaps after the title is set.
			            // showPopup takes the two images and a vertical offset of 2.
			            Bitmap[] bitMaps = {c_cur_popbitmap_1,c_cur_popbitmap_2};
			            //弹出泡泡
			            pop.showPopup(bitMaps,item.getPoint(), 2);
					      
	                    //设置查询条件		                    
	                    String title = getItem(index).getTitle();
	                    String c_lb ="",c_id="",c_linkid="";
	                    // For the title "1@$@123@$@45@$@￥200(三星)@$@4.5@$@200@$@a.jpg", the
	                    // category is "1", the id "123" and the link id "45"; the display text and
	                    // grade are skipped, the price is "200" and the picture "a.jpg". If the
	                    // first separator is missing or at index 0, the category, id and link id
	                    // stay empty.
	                    if (title.indexOf("@$@")>0) {
	                        c_lb = title.substring(0,title.indexOf("@$@"));
	                        title = title.substring(title.indexOf("@$@") +3);
	                        c_id = title.substring(0,title.indexOf("@$@"));
	                        title = title.substring(title.indexOf("@$@") +3);
	                        c_linkid = title.substring(0,title.indexOf("@$@"));
	                        title = title.substring(title.indexOf("@$@") +3);
	                        title = title.substring(title.indexOf("@$@") +3);
	                        title = title.substring(title.indexOf("@$@") +3);
	                        c_overitem_price = title.substring(0, title.indexOf("@$@"));
	                        c_overitem_pic = title.substring(title.indexOf("@$@") +3);
	                    }
	                    
	                    // Address points (category 0) hide the route part of the bubble.
	                    if (c_lb.equalsIgnoreCase("0")){
	                    	txt_popview_route.setVisibility(View.GONE);
	                    }else{
	                    	txt_popview_route.setVisibility(View.VISIBLE);
	                    }
	                    
	                    c_overitem_lb=c_lb;
	                    c_overitem_id=c_id;
	                    c_overitem_linkid=c_linkid;
	                   
	                    // Degrees come from the item's microdegree point, offset included.
	                    c_overitem_lat=item.getPoint().getLatitudeE6() / 1E6 ;
	                    c_overitem_lng=item.getPoint().getLongitudeE6() / 1E6 ;

	                } else {
	                    ((pubapplication) getApplication()).showpubToast("当前位置");
	                }
	            } else {
	                ((pubapplication) getApplication())
	                        .showpubToast("当前位置");
	            }
	            return true;
	        }
	        /*
	         * 点击地图
	         */
	        @Override
	        public boolean onTap(GeoPoint pt, MapView mMapView) {
	            // A tap on empty map hides any open bubble; returning false lets the map keep
	            // handling the tap.
	            if (pop != null) {
	                pop.hidePop();
	            }
	            return false;
	        }
	    }    
}
