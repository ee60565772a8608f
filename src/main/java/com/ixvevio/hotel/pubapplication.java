/*
 * Process-wide state that screens reach through getInstance or getApplication: the local SQLite
 * database, the Baidu map manager and location client, the current position and login, and helpers
 * for toasts, dialogs, downloads, bitmaps and WeChat transactions. onCreate prepares the database
 * before starting the map manager and registering the location listener, whose fixes fill
 * c_pub_cur_lat, c_pub_cur_lng and the two deviation ratios that map screens read. Screens
 * register through addActivity so exit can finish them together.
 */
package com.ixvevio.hotel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

/**
 * 应用程序全局对象：打开的界面、定位、地图管理器、本地数据库和公用函数
 */
public class pubapplication extends Application {
	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static pubapplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	// 微信发来的请求（从微信打开时）
	public static Bundle weixin_bundle = null;

	// 更新服务器及伙伴程序
	public String updatehttp = "http://m.appupdate.example/down/";
	public String down_file_jieban = "ixvevio_jieban.apk";
	public String down_file_youji = "ixvevio_youji.apk";

	// update.txt 的开关：公告、团购
	public String c_pub_Tg_ReadFlag = "0";
	public String c_pub_Hz_ReadFlag = "0";
	// 合作网站要过滤的链接及其替换页面
	public String c_pub_gl_cooptc = "coopweb-tc-gl";
	public String c_pub_gl_coopxc = "coopweb-xc-gl";
	public String c_pub_gl_coopzn = "coopweb-zn-gl";
	public String c_web_tmp_url = "http://m.hotelapp.example/coop/index.asp";

	// 定位及用户
	public String c_pub_cur_lat = "";
	public String c_pub_cur_lng = "";
	public String c_pub_cur_mob = "";
	public String c_pub_cur_user = "";
	// 地图点÷偏差=数据坐标
	public double latdeviation = 1;
	/**
	 * Both ratios start at 1, so dividing by them leaves coordinates unchanged until a fix
	 * replaces them.
	 */
	public double lngdeviation = 1;

	// 下载的导游词文件夹
	public String PIC_TEMP_PATH = "";

	public SQLiteHelper pub_mOpenHelper;
	public SQLiteDatabase pub_database;
	public LocationClient pub_mLocClient;
	public BMapManager pubBMapMan;
	public String mStrKey = "YOUR_BAIDU_MAP_KEY";

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		PIC_TEMP_PATH = Environment.getExternalStorageDirectory().getPath() + "/ixvevio_hotel/";

		// The database must be open before the three steps below, which all query or write it;
		// readloginuser also needs the login table that checktablecolumn is there to create.
		pub_mOpenHelper = new SQLiteHelper(this);
		pub_database = pub_mOpenHelper.getWritableDatabase();
		readareadata();
		checktablecolumn();
		readloginuser();

		pubBMapMan = new BMapManager(this);
		pubBMapMan.init(mStrKey, null);

		pub_mLocClient = new LocationClient(this);
		// The listener only records fixes; readlocationclient has to be called to start the
		// client.
		pub_mLocClient.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				c_pub_cur_lat = String.valueOf(location.getLatitude());
				c_pub_cur_lng = String.valueOf(location.getLongitude());
				// 地图标记画在 +0.0061/+0.0064 处
				latdeviation = (location.getLatitude() + 0.0061) / location.getLatitude();
				// At longitude 116.4 this gives 116.4064 / 116.4 ≈ 1.000055, the factor between a
				// data longitude and its map point.
				lngdeviation = (location.getLongitude() + 0.0064) / location.getLongitude();
			}
		});
	}

	public static pubapplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

	// 第一次运行时把地区表载入 auyoudata
	private void readareadata() {
		Cursor cursor = pub_database.rawQuery(
				"SELECT name FROM sqlite_master WHERE type='table' AND name=?",
				new String[] { SQLiteHelper.TB_NAME });
		boolean has_area = cursor.moveToFirst();
		cursor.close();
		if (has_area) {
			return;
		}
		try {
			Scanner in = new Scanner(getResources().openRawResource(R.raw.auyoudata), "UTF-8");
			// \A matches only at the start of input, so next() returns the whole resource as one
			// token; an empty resource throws and is swallowed below.
			String script = in.useDelimiter("\\A").next();
			in.close();
			pub_database.beginTransaction();
			// Statements split at a semicolon followed by optional whitespace and a newline, so a
			// semicolon inside a line does not split; all of them run in one transaction.
			for (String sql : script.split(";\\s*\n")) {
				if (sql.trim().length() > 0) {
					pub_database.execSQL(sql);
				}
			}
			pub_database.setTransactionSuccessful();
			pub_database.endTransaction();
		} catch (Exception e) {
			// Ending without setTransactionSuccessful rolls back, so a failing statement leaves
			// none of the script applied.
			if (pub_database.inTransaction()) {
				pub_database.endTransaction();
			}
		}
	}

	// SQLiteHelper 的表只在新建数据库时创建，这里补齐
	public void checktablecolumn() {
		pub_mOpenHelper.onCreate(pub_database);
	}

	// 恢复记住的登录
	private void readloginuser() {
		// Only remembered logins count, and the row with the highest autoid wins; with none,
		// c_pub_cur_mob stays empty.
		Cursor cursor = pub_database.rawQuery("SELECT cMob FROM " + SQLiteHelper.TB_NAME_USERLOGIN
				+ " WHERE iIsJR=1 ORDER BY autoid DESC LIMIT 1", null);
		if (cursor.moveToFirst()) {
			c_pub_cur_mob = cursor.getString(0);
		}
		cursor.close();
	}

	public void readlocationclient() {
		pub_mLocClient.start();
		pub_mLocClient.requestLocation();
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// 工作线程调用时转到主线程显示
	public void showpubToast(final String text) {
		// On a worker thread the call re-posts itself to the main looper, where this check then
		// passes and the toast is shown.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					showpubToast(text);
				}
			});
			return;
		}
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void progress_wait(Activity activity, int ms, int string_id) {
		// The dialog closes after ms whatever the work is doing; new Handler() binds to the
		// calling thread's looper, so the caller needs one, as the main thread has.
		final ProgressDialog dialog = ProgressDialog.show(activity, getString(R.string.hint_title),
				getString(string_id));
		new Handler().postDelayed(new Runnable() {
			public void run() {
				dialog.dismiss();
			}
		}, ms);
	}

	public void showWinDialog(Activity activity, int lb) {
		if (lb == 6) {
			new AlertDialog.Builder(activity).setTitle(R.string.hint_title)
					.setMessage(R.string.net_message).setPositiveButton(R.string.ok_btn, null)
					.create().show();
		}
	}

	// 今天的日期
	public String GetNowDate(int lb) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public String readcurdate() {
		return GetNowDate(1);
	}

	public void deltemphistory() {
		pub_database.execSQL("delete from " + SQLiteHelper.TB_NAME_HS);
	}

	public void savetemphistory(String lb, String id, String title, String price, String pic) {
		// Deleting the same clb and cid first keeps one history row per item, re-dated to today on
		// each visit.
		pub_database.execSQL("delete from " + SQLiteHelper.TB_NAME_HS + " where clb=? and cid=?",
				new Object[] { lb, id });
		pub_database.execSQL("insert into " + SQLiteHelper.TB_NAME_HS
				+ " (clb,cid,ctitle,cprice,cpic,cdate) values(?,?,?,?,?,?)",
				new Object[] { lb, id, title, price, pic, GetNowDate(1) });
	}

	public boolean checkApkExist(Context context, String packageName) {
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 后台下载伙伴程序，完成后以 action 广播文件名
	public void apk_updatedown(final Activity activity, final String apk, final String action) {
		// The file is saved under its own name at the root of external storage; on success the
		// broadcast carries c_send_sort 2 and the file name in c_send_text, while any failure only
		// shows the load-error toast.
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(updatehttp + apk).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(30000);
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), apk));
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					Intent intent = new Intent(action);
					intent.putExtra("c_send_sort", "2");
					intent.putExtra("c_send_text", apk);
					activity.sendBroadcast(intent);
				} catch (Exception e) {
					showpubToast(getString(R.string.net_loaderror));
				}
			}
		}.start();
	}

	public Bitmap getImage(String url) throws Exception {
		// Blocking network call with 6-second timeouts, so it has to run off the main thread;
		// decodeStream returns null for data it cannot decode.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(6000);
		conn.setReadTimeout(6000);
		InputStream in = conn.getInputStream();
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		return bitmap;
	}

	public Bitmap getBitmapFromView(View view) {
		// UNSPECIFIED lets the view take its natural size, which is then laid out at the origin
		// and drawn; Math.max keeps a zero-sized view from giving createBitmap a zero dimension,
		// which it rejects.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
				Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	// format: Bitmap.CompressFormat 的序号（0=JPEG）
	public byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle, int format, int quality) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// An index beyond the enum throws ArrayIndexOutOfBoundsException; with needRecycle the
		// bitmap is recycled after compressing and can no longer be used.
		bmp.compress(Bitmap.CompressFormat.values()[format], quality, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	public String weixin_buildTransaction(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	public static String weixin_getTransaction() {
		// Reads the transaction back out of weixin_bundle, which is null unless set.
		return new GetMessageFromWX.Req(weixin_bundle).transaction;
	}
}
