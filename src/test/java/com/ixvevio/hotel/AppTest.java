package com.ixvevio.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.ListView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import replacement.WebServers;

/** What the tests share: the replacement web server, the app's clock, its screens and the map. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void host() throws Exception {
		WebServers.start();
		try {
			// as on Android, URL.getContent() hands back the body, whatever its type
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
		}
	}

	@Before
	public void reset() {
		WebServers.partner = "ok";
		WebServers.updateText = null;
		WebServers.apkDown = false;
		WXAPIFactory.registeredAppId = null;
		WXAPIFactory.lastReq = null;
		WXAPIFactory.lastResp = null;
		pubapplication.weixin_bundle = null;
	}

	@After
	public void laxStrictMode() {
		// citydistrict asks for death on leaked SQLite objects; it must not outlive its test
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
	}

	static pubapplication app() {
		return (pubapplication) RuntimeEnvironment.getApplication();
	}

	/** The device's GPS reports a fix here, now. */
	static void located(double lat, double lng) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Lets ms of the app's time pass on the main thread, while background threads run for real. */
	static void run(long ms) {
		for (long t = 0; t < ms; t += 100) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
	}

	/** Runs the main thread until done holds, at most ten seconds of real time. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}

	/** The screen that from started last, which must be of class cls, started as Android would. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
	}

	static Intent started(Activity from, Class<?> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The splash as the launcher starts it, 100 ms in. */
	static splash launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.ixvevio.hotel", "com.ixvevio.hotel.splash");
		splash screen = Robolectric.buildActivity(splash.class, launcher).setup().get();
		run(100);
		return screen;
	}

	/** The map as splash opens it without a located position: Beijing. */
	static Intent beijing() {
		Intent intent = new Intent(app(), mapshow.class);
		Bundle b = new Bundle();
		b.putString("c_areano", "4001");
		b.putString("c_areaname", "北京");
		b.putString("c_type", "");
		b.putString("c_price", "");
		b.putString("c_gl", "0.02");
		b.putDouble("c_cur_lat", 39.906032805626275);
		b.putDouble("c_cur_lng", 116.39765739440918);
		b.putInt("c_lb", 1);
		b.putInt("c_isdw", 1);
		return intent.putExtras(b);
	}

	/** Opens the map and waits for its first hotels. */
	static mapshow map(Intent intent) throws InterruptedException {
		final mapshow map = Robolectric.buildActivity(mapshow.class, intent).setup().get();
		run(2100);
		waitFor(() -> markers(map).size() > 1);
		run(1000);
		return map;
	}

	/** The map's marker layer, null before the map shows data. */
	static ItemizedOverlay markerLayer(Activity screen) {
		for (Object layer : ((MapView) screen.findViewById(R.id.bmapsView)).getOverlays()) {
			if (layer instanceof ItemizedOverlay) {
				return (ItemizedOverlay) layer;
			}
		}
		return null;
	}

	/** The markers of the map's marker layer, empty before the map shows data. */
	static List<OverlayItem> markers(Activity screen) {
		ItemizedOverlay layer = markerLayer(screen);
		List<OverlayItem> items = new ArrayList<OverlayItem>();
		for (int i = 0; layer != null && i < layer.size(); i++) {
			items.add(layer.getItem(i));
		}
		return items;
	}

	static int count(String table) {
		Cursor c = app().pub_database.rawQuery("SELECT count(*) FROM " + table, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/** Taps a row of a list as a finger would. */
	static void tapRow(ListView rows, int position) {
		shadowOf(rows).populateItems();
		rows.performItemClick(rows.getChildAt(position), position, position);
	}

	static void click(Activity screen, int id) {
		assertTrue(screen.findViewById(id).performClick());
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
