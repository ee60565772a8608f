/*
 * Exercises the map screen under Robolectric. map(beijing()) opens it, markers and markerLayer
 * expose its overlay, and WebServers switches the partner feed between working and the error, html
 * and down failures. A marker title holds fields split by @$@: field 0 is the source (31 for
 * partner hotels, 1 for the site's), field 1 the hotel id and field 5 the price. A snippet starts
 * with the hotel name. Background reads run on threads of mapshow's inner classes, so tests
 * advance the clock and then waitFor markers or threads to settle before asserting.
 */
package com.ixvevio.hotel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import replacement.WebServers;

/** The map: its markers, weather, filters, long press, locating, popups and footer buttons. */
public class MapTest extends AppTest {

	/**
	 * Gives the resource id that the marker's drawable was created from, so marker art can be
	 * compared with R.drawable ids.
	 */
	private static int markerArt(OverlayItem item) {
		return shadowOf(item.getMarker()).getCreatedFromResId();
	}

	/**
	 * Returns the first marker whose snippet starts with the name. Snippets are the name followed
	 * by the price, so a prefix is enough to find it. The test fails here rather than the method
	 * returning null.
	 */
	private static OverlayItem named(mapshow map, String name) {
		for (OverlayItem item : markers(map)) {
			if (item.getSnippet().startsWith(name)) {
				return item;
			}
		}
		throw new AssertionError(name + " not on the map");
	}

	/** The threads that the map started to read hotels, still running. */
	private static long readers() {
		// Counts live threads whose stack has any frame in an inner class of mapshow, that is a
		// class name starting with mapshow's name and a $. Waiting for zero keeps one test's
		// readers from writing into the next test.
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith(mapshow.class.getName() + "$"))).count();
	}

	@Test
	public void partnerHotelsShowWithColourByClassAndChain() throws Exception {
		mapshow map = map(beijing());
		List<OverlayItem> items = markers(map);
		// Item 0 is always the point marker with select_poi art. The hotels after it get yellow,
		// green or price art depending on the hotel.
		assertEquals(R.drawable.select_poi, markerArt(items.get(0)));
		OverlayItem chain = named(map, "如家快捷酒店");
		assertTrue(chain.getTitle().startsWith("31@$@1001@$@"));
		assertEquals(R.drawable.hotel_yellow, markerArt(chain));
		assertEquals(R.drawable.hotel_green, markerArt(named(map, "北京饭店")));
		assertEquals(R.drawable.hotel_price, markerArt(named(map, "北京国际青年旅舍")));
		// The snippet is the name, a space, ￥, the lowest price and 元起.
		assertEquals("北京国际青年旅舍 ￥88元起", items.get(1).getSnippet());
		// A working partner feed does not touch mapinfo; only the site fallback writes rows there.
		assertEquals(0, count("mapinfo"));
		waitFor(() -> readers() == 0);
	}

	@Test
	public void failingPartnerFallsBackToTheSiteWhichFillsMapinfo() throws Exception {
		// Each kind of partner failure (an error reply, an HTML page, a server that is down) must
		// fall back to the site. The fallback gives source-1 titles and stores more than five rows
		// in mapinfo. The table is emptied before every pass, so each pass proves its own fill.
		for (String failure : new String[] { "error", "html", "down" }) {
			WebServers.partner = failure;
			app().pub_database.execSQL("delete from mapinfo");
			mapshow map = map(beijing());
			assertTrue(failure, named(map, "如家快捷酒店").getTitle().startsWith("1@$@1001@$@"));
			assertTrue(count("mapinfo") > 5);
		}
	}

	@Test
	public void offlineMapReadsMapinfoAroundThePosition() throws Exception {
		// The first, online open fills mapinfo through the fallback. The offline open after it can
		// then only draw from that table.
		WebServers.partner = "error";
		map(beijing());
		offline();
		mapshow map = map(beijing());
		assertTrue(named(map, "如家快捷酒店").getTitle().startsWith("1@$@1001@$@"));
		for (OverlayItem item : markers(map)) {
			// Every offline marker lies within 0.03 degrees of latitude of the centre at 39.906.
			// This shows the table is read only around the position and not as a whole.
			assertTrue(Math.abs(item.getPoint().getLatitudeE6() / 1E6 - 39.906) < 0.03);
		}
	}

	@Test
	public void weatherLineAndSevenDays() throws Exception {
		mapshow map = map(beijing());
		// The weather line fills in after the map opens; 2000 ms of clock lets it arrive.
		run(2000);
		assertEquals("北京天气:", ((TextView) map.findViewById(R.id.androidmap_weather_city)).getText().toString());
		assertEquals("晴转多云 -3~8℃ 北风3级", ((TextView) map.findViewById(R.id.androidmap_weather)).getText().toString());
		assertEquals(R.drawable.w_d00, shadowOf(map.findViewById(R.id.androidmap_img_left).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.w_n01, shadowOf(map.findViewById(R.id.androidmap_img_right).getBackground()).getCreatedFromResId());
		click(map, R.id.androidmp_weather_more);
		View week = map.findViewById(R.id.weather_a_7);
		// The seven-day panel is the view three parents above weather_a_7. The more button shows
		// it and img_weather_close hides it again.
		assertEquals(View.VISIBLE, ((View) week.getParent().getParent().getParent()).getVisibility());
		assertEquals("北京天气预报", ((TextView) map.findViewById(R.id.txtV_weather_hint)).getText().toString());
		assertEquals("-3~8℃", ((TextView) map.findViewById(R.id.weather_e_1)).getText().toString());
		assertEquals(R.drawable.w_d14, shadowOf(map.findViewById(R.id.weather_b_4).getBackground()).getCreatedFromResId());
		click(map, R.id.img_weather_close);
		assertEquals(View.GONE, ((View) week.getParent().getParent().getParent()).getVisibility());
	}

	@Test
	public void priceFilterTicksItsChoiceAndReadsAgain() throws Exception {
		WebServers.partner = "error";
		final mapshow map = map(beijing());
		click(map, R.id.btn_mapshow_hotelprice);
		AlertDialog choose = dialog();
		// The current choice is marked with a leading √ and a space. By default that is item 0,
		// all hotels.
		assertEquals("√ 全部酒店", shadowOf(choose).getItems()[0].toString());
		shadowOf(choose).clickOnItem(1);
		assertEquals("200元以下", ((Button) map.findViewById(R.id.btn_mapshow_hotelprice)).getText().toString());
		// The new read starts only after a clock delay of up to 1100 ms. waitFor then polls until
		// index 1 holds a priced hotel snippet.
		run(1100);
		waitFor(() -> markers(map).size() > 1 && markers(map).get(1).getSnippet().indexOf("￥") > 0);
		for (OverlayItem item : markers(map).subList(1, markers(map).size())) {
			// Field 5 of each hotel title is its price; every hotel after the point marker must be
			// under 200.
			assertTrue(item.getSnippet(), Integer.parseInt(item.getTitle().split("@\\$@")[5]) < 200);
		}
		click(map, R.id.btn_mapshow_hotelprice);
		assertEquals("√ 200元以下", shadowOf(dialog()).getItems()[1].toString());
	}

	@Test
	public void typeAndDistanceFilters() throws Exception {
		WebServers.partner = "error";
		final mapshow map = map(beijing());
		click(map, R.id.btn_mapshow_hoteltype);
		// Item 10 of the type list is the chain shown on the button. After the read only two
		// markers remain: the point marker and one hotel of that chain.
		shadowOf(dialog()).clickOnItem(10);
		assertEquals("七天连锁", ((Button) map.findViewById(R.id.btn_mapshow_hoteltype)).getText().toString());
		run(1100);
		waitFor(() -> markers(map).size() == 2);
		assertTrue(markers(map).get(1).getSnippet().startsWith("7天连锁酒店"));
		click(map, R.id.btn_mapshow_hotelgl);
		// The distance list ticks item 1, 5 km, by default. Choosing item 0 relabels the button to
		// 1 km.
		assertEquals("√ 5公里内", shadowOf(dialog()).getItems()[1].toString());
		shadowOf(dialog()).clickOnItem(0);
		assertEquals("1公里内", ((Button) map.findViewById(R.id.btn_mapshow_hotelgl)).getText().toString());
	}

	@Test
	public void longPressMarksThePointAndReadsAround() throws Exception {
		final mapshow map = map(beijing());
		MapView view = (MapView) map.findViewById(R.id.bmapsView);
		long now = SystemClock.uptimeMillis();
		// The press point is 40 px right of and 40 px above the centre. The expected GeoPoint is
		// taken from the map's own projection before the press, so both sides use the same
		// conversion.
		int x = view.getWidth() / 2 + 40;
		int y = view.getHeight() / 2 - 40;
		GeoPoint pressed = view.getProjection().fromPixels(x, y);
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// An ACTION_DOWN held for 700 ms of clock without an UP is taken as a long press. It
		// vibrates with this exact pattern.
		run(700);
		Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
		assertArrayEquals(new long[] { 0, 50, 50, 300, 50 }, shadowOf(vibrator).getPattern());
		// The read around the pressed point follows within a further 1100 ms. The point marker at
		// index 0 must sit exactly on the pressed GeoPoint.
		run(1100);
		waitFor(() -> markers(map).size() > 1);
		OverlayItem mark = markers(map).get(0);
		assertEquals(R.drawable.select_poi, markerArt(mark));
		assertEquals(pressed.getLatitudeE6(), mark.getPoint().getLatitudeE6());
		assertEquals(pressed.getLongitudeE6(), mark.getPoint().getLongitudeE6());
	}

	@Test
	public void locateWaitsForAFixThenMovesThere() throws Exception {
		mapshow map = map(beijing());
		// With no fix, the first tap shows a progress dialog with dw_message.
		click(map, R.id.btn_local);
		assertEquals(app().getString(R.string.dw_message), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		located(39.9150, 116.4110);
		// Once a fix exists, the next tap stores its latitude as a string. A double prints 39.9150
		// as 39.915.
		click(map, R.id.btn_local);
		assertEquals("39.915", app().c_pub_cur_lat);
		// A further tap centres the map on the fix and appends the own-position marker as the last
		// item.
		click(map, R.id.btn_local);
		GeoPoint centre = ((MapView) map.findViewById(R.id.bmapsView)).getMapCenter();
		assertEquals(39.915, centre.getLatitudeE6() / 1E6, 0.0001);
		List<OverlayItem> items = markers(map);
		assertEquals(R.drawable.icon_my, markerArt(items.get(items.size() - 1)));
	}

	/**
	 * Reads the first history row and fails if there is none. The caller must close the cursor.
	 */
	private static Cursor history() {
		Cursor c = app().pub_database.rawQuery("SELECT clb, cid, ctitle, cprice FROM ixvevio_history", null);
		assertTrue(c.moveToFirst());
		return c;
	}

	@Test
	public void partnerMarkerPopupOpensDetailsSavesHistoryAndRoute() throws Exception {
		mapshow map = map(beijing());
		OverlayItem hotel = named(map, "如家快捷酒店");
		// onTap takes the item's index in the overlay, so the index comes from the same markers
		// list.
		markerLayer(map).onTap(markers(map).indexOf(hotel));
		MapView view = (MapView) map.findViewById(R.id.bmapsView);
		assertTrue(view.getPopup().isShowing());
		assertEquals(hotel.getPoint(), view.getPopup().getPoint());
		// Popup entry 0 opens the details and saves a history row; entry 1 opens the route screen.
		view.getPopup().click(0);
		assertEquals("http://m.be88.cn/hotelinfo.php?agent_id=YOUR_AGENT_ID&hotelid=1001",
				started(map, coopwebmain.class).getStringExtra("c_cur_url"));
		Cursor row = history();
		assertEquals("31", row.getString(0));
		assertEquals("1001", row.getString(1));
		// The saved title keeps a trailing space, and the route's end field shows the same text.
		assertEquals("如家快捷酒店(王府井店) ", row.getString(2));
		assertEquals("259", row.getString(3));
		row.close();
		view.getPopup().click(1);
		mapRoute route = next(map, mapRoute.class);
		assertEquals("如家快捷酒店(王府井店) ", ((TextView) route.findViewById(R.id.edt_maproute_end)).getText().toString());
		// With no fix yet, the route hint opens with 还没有定位 instead of a distance.
		assertTrue(((TextView) route.findViewById(R.id.txt_maproute_hint)).getText().toString().startsWith("还没有定位"));
		// Tapping index 0, the point marker, only toasts 当前位置.
		markerLayer(map).onTap(0);
		assertEquals("当前位置", toast());
	}

	@Test
	public void siteMarkerOpensItsPageAndRouteMeasuresFromTheFix() throws Exception {
		WebServers.partner = "error";
		// The fix is set and read into the application before the map opens, so the route can
		// measure from it.
		located(39.9055, 116.3976);
		app().readlocationclient();
		mapshow map = map(beijing());
		OverlayItem hotel = named(map, "北京饭店");
		markerLayer(map).onTap(markers(map).indexOf(hotel));
		MapView view = (MapView) map.findViewById(R.id.bmapsView);
		view.getPopup().click(0);
		assertEquals("http://m.travelsite.example/hotel/info.asp?i_t=no&c_uid=1004",
				started(map, webmain.class).getStringExtra("c_cur_url"));
		Cursor row = history();
		assertEquals("1", row.getString(0));
		row.close();
		view.getPopup().click(1);
		mapRoute route = next(map, mapRoute.class);
		// 北京饭店 lies about 1 km east of Tiananmen Square
		String distance = ((TextView) route.findViewById(R.id.txt_maproute_hint)).getText().toString();
		// The hint is mapca_hint followed by 1.0 or 1.1 and 公里, allowing for rounding of about 1
		// km.
		assertTrue(distance, distance.matches(app().getString(R.string.mapca_hint) + "1\\.[01]公里"));
	}

	@Test
	public void groupBuyOpensPartnerLinksOrThePage() throws Exception {
		mapshow map = map(beijing());
		// With Hz_ReadFlag set to 1, the group-buy button opens CoopView.
		app().c_pub_Hz_ReadFlag = "1";
		click(map, R.id.lay_foot_mapshow_tuangou);
		CoopView coop = next(map, CoopView.class);
		assertEquals("团购预订", ((TextView) coop.findViewById(R.id.txt_coopview_title)).getText().toString());
		click(coop, R.id.lay_coopview_xc);
		assertTrue(started(coop, coopwebmain.class).getStringExtra("c_cur_url").startsWith("http://m.ctrip.com/html5/tuan/"));
		// With the flag at 0 it opens the site's page in webmain; offline it only toasts
		// net_message and starts nothing.
		app().c_pub_Hz_ReadFlag = "0";
		click(map, R.id.lay_foot_mapshow_tuangou);
		assertEquals("http://m.travelsite.example/tuangou/", started(map, webmain.class).getStringExtra("c_cur_url"));
		offline();
		click(map, R.id.lay_foot_mapshow_tuangou);
		assertEquals(app().getString(R.string.net_message), toast());
		assertNull(shadowOf(map).getNextStartedActivity());
	}

	@Test
	public void ordersNeedALoginThenOpenTheOrderPage() throws Exception {
		mapshow map = map(beijing());
		// With c_pub_cur_mob empty, the orders button goes to MobLogin.
		click(map, R.id.lay_foot_mapshow_order);
		started(map, MobLogin.class);
		app().c_pub_cur_mob = "13800138000";
		click(map, R.id.lay_foot_mapshow_order);
		// c_ac is lowMD5 of moblogin_ followed by the phone and today's GetNowDate(1), and the
		// same date is sent as c_acdate.
		String today = app().GetNowDate(1);
		assertEquals("http://m.travelsite.example/user/order.asp?c_mob=13800138000&c_ac="
				+ MD5.lowMD5("moblogin_13800138000" + today) + "&c_acdate=" + today,
				started(map, webmain.class).getStringExtra("c_cur_url"));
	}

	@Test
	public void areaHotelsOpenThePartnerPageWithTheArea() throws Exception {
		mapshow map = map(beijing());
		click(map, R.id.btn_mapshow_list);
		String url = started(map, coopwebmain.class).getStringExtra("c_cur_url");
		// The area name is sent as percent-encoded UTF-8, and the map centre is sent with full
		// double precision. c_jdid, c_jdidname and c_uid stay empty.
		assertEquals("http://m.travelsite.example/coop/hotel.asp?c_ly=a2&c_zjzl=4&c_area=4001"
				+ "&c_areaname=%E5%8C%97%E4%BA%AC&c_jdid=&c_jdidname=&c_lat=39.906032805626275"
				+ "&c_lng=116.39765739440918&c_uid=", url);
	}

	@Test
	public void sendMyLocationBySmsOrWeChat() throws Exception {
		mapshow map = map(beijing());
		// Item 0 is SMS, with the position link in sms_body; item 1 sends the same link to WeChat
		// as a webpage object.
		click(map, R.id.btn_mapshow_home);
		assertEquals("短信", shadowOf(dialog()).getItems()[0].toString());
		shadowOf(dialog()).clickOnItem(0);
		Intent sms = shadowOf(map).getNextStartedActivity();
		assertEquals("这是我当前的地图位置：http://u.travelsite.example/wz/b39.906032805626275_116.39765739440918",
				sms.getStringExtra("sms_body"));
		click(map, R.id.btn_mapshow_home);
		shadowOf(dialog()).clickOnItem(1);
		SendMessageToWX.Req req = WXAPIFactory.lastReq;
		assertEquals("http://u.travelsite.example/wz/b39.906032805626275_116.39765739440918",
				((WXWebpageObject) req.message.mediaObject).webpageUrl);
		// If weixin_bundle holds a transaction from WeChat, the WeChat choice answers that request
		// with a response carrying the same transaction and finishes the map.
		Bundle fromWeChat = new Bundle();
		fromWeChat.putString(GetMessageFromWX.KEY_TRANSACTION, "wx-42");
		pubapplication.weixin_bundle = fromWeChat;
		click(map, R.id.btn_mapshow_home);
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("wx-42", WXAPIFactory.lastResp.transaction);
		assertTrue(map.isFinishing());
	}

	@Test
	public void backAsksThenEndsTheApp() throws Exception {
		mapshow map = map(beijing());
		map.onBackPressed();
		AlertDialog confirm = dialog();
		assertEquals(app().getString(R.string.exit_message), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button of the exit confirm kills the process, which ShadowProcess records
		// after 100 ms of clock.
		run(100);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
