/*
 * Robolectric tests drive the map screen through three ways of moving it: the city list, the
 * district list and speech recognition. Each test opens the map from the Intent that beijing()
 * builds, taps a control, and checks which activity the map started for a result. It then builds
 * that activity from the very Intent it was started with, acts on it, and hands its result code
 * and Intent back to the map. Assertions read the title text, the MapView's centre and zoom, and
 * the toast. The voice tests first register a recogniser with the package manager, because the
 * voice button is only visible when one resolves.
 */
package com.ixvevio.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** City list, district and voice search, each moving the map. */
public class SearchTest extends AppTest {

	/**
	 * Points hold micro-degrees, so callers divide by 1E6; for example, 31230416 reads as
	 * 31.230416.
	 */
	private static GeoPoint centre(Activity map) {
		return ((MapView) map.findViewById(R.id.bmapsView)).getMapCenter();
	}

	private static String title(Activity map) {
		return ((TextView) map.findViewById(R.id.txt_mapshow_title)).getText().toString();
	}

	/** The screen started for a result, which must be of class cls, built as Android would. */
	private static <T extends Activity> T forResult(Activity map, Class<T> cls) {
		run(100);
		// Each call takes the next recorded start-for-result request off the shadow, so a test
		// gets exactly one screen per tap.
		Intent request = shadowOf(map).getNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), request.getComponent().getClassName());
		// Building the screen with the request Intent gives it the extras the map sent, and makes
		// its getIntent() the same object that answer() later passes back.
		return Robolectric.buildActivity(cls, request).setup().get();
	}

	private static void search(citylist cities, String key) {
		((EditText) cities.findViewById(R.id.edt_citylist_key)).setText(key);
		click(cities, R.id.btn_clistlist_search);
	}

	/** The map receives what the screen it started for a result hands back. */
	private static void answer(Activity map, Activity picked) {
		// Robolectric pairs the result with the map's request by this Intent, which is why
		// forResult builds the picked screen from it.
		shadowOf(map).receiveResult(picked.getIntent(), shadowOf(picked).getResultCode(), shadowOf(picked).getResultIntent());
	}

	@Test
	public void cityListSearchesAndMovesTheMap() throws Exception {
		mapshow map = map(beijing());
		click(map, R.id.lay_foot_mapshow_city);
		citylist cities = forResult(map, citylist.class);
		ListView rows = (ListView) cities.findViewById(R.id.city_list);
		// 13 rows appear before filtering; the key "上" cuts them to a single row.
		assertEquals(13, rows.getAdapter().getCount());
		search(cities, "上");
		assertEquals(1, rows.getAdapter().getCount());
		tapRow(rows, 0);
		// Tapping a row sets the result and finishes the list; the map learns of the pick only
		// once answer() runs.
		assertTrue(cities.isFinishing());
		answer(map, cities);
		// The title changes as soon as the result arrives, but the centre and zoom are read only
		// after run(600).
		assertEquals("上海酒店查询", title(map));
		run(600);
		assertEquals(31.230416, centre(map).getLatitudeE6() / 1E6, 0.00001);
		assertEquals(14, ((MapView) map.findViewById(R.id.bmapsView)).getZoomLevel());
		run(2100);
		assertEquals("上海天气:", ((TextView) map.findViewById(R.id.androidmap_weather_city)).getText().toString());
	}

	@Test
	public void overseasCityZoomsOut() throws Exception {
		mapshow map = map(beijing());
		click(map, R.id.lay_foot_mapshow_city);
		citylist cities = forResult(map, citylist.class);
		search(cities, "东京");
		tapRow((ListView) cities.findViewById(R.id.city_list), 0);
		answer(map, cities);
		run(600);
		// An overseas city is shown at zoom 6, against 14 for the domestic city above.
		assertEquals(6, ((MapView) map.findViewById(R.id.bmapsView)).getZoomLevel());
	}

	@Test
	public void districtPickMovesTheMap() throws Exception {
		mapshow map = map(beijing());
		click(map, R.id.btn_searchkey);
		citydistrict districts = forResult(map, citydistrict.class);
		ListView rows = (ListView) districts.findViewById(R.id.citydistrict_list);
		assertEquals(8, rows.getAdapter().getCount());
		tapRow(rows, 0);
		// Row 0 is a heading, so tapping it leaves the screen open; row 1 holds the first district
		// under the key "db_a".
		assertFalse("a header is no pick", districts.isFinishing());
		assertEquals("王府井", ((java.util.Map<?, ?>) rows.getAdapter().getItem(1)).get("db_a"));
		tapRow(rows, 1);
		assertTrue(districts.isFinishing());
		answer(map, districts);
		run(600);
		// The centre is moved to the coordinates of the picked district.
		assertEquals(39.914, centre(map).getLatitudeE6() / 1E6, 0.00001);
		assertEquals(116.411, centre(map).getLongitudeE6() / 1E6, 0.00001);
	}

	@Test
	public void districtsWithoutAnAreaLeadToTheCityList() throws Exception {
		// An empty area number makes the search key open a dialog, and its positive button sends
		// the user to the city list instead of the districts.
		Intent intent = beijing().putExtra("c_areano", "");
		mapshow map = map(intent);
		click(map, R.id.btn_searchkey);
		dialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		run(100);
		forResult(map, citylist.class);
	}

	private static mapshow voiceMap() throws Exception {
		// The package manager must resolve ACTION_RECOGNIZE_SPEECH; otherwise the voice button
		// stays GONE, as the last test checks.
		ResolveInfo recogniser = new ResolveInfo();
		recogniser.activityInfo = new ActivityInfo();
		recogniser.activityInfo.packageName = "com.example.voice";
		recogniser.activityInfo.name = "Recognise";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(
				new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recogniser);
		mapshow map = map(beijing());
		assertEquals(View.VISIBLE, map.findViewById(R.id.imgbtn_chataudio).getVisibility());
		return map;
	}

	private static void say(mapshow map, String words) {
		click(map, R.id.imgbtn_chataudio);
		ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
		// The phrase is returned as a one-item list under EXTRA_RESULTS with RESULT_OK, as a
		// recogniser reports it.
		Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<String>(Arrays.asList(words)));
		shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, heard);
		// The wait comes before callers read the title or the centre.
		run(600);
	}

	@Test
	public void voiceFindsCitiesThenPlacesThroughTheSite() throws Exception {
		mapshow map = voiceMap();
		say(map, "杭州");
		assertEquals("杭州酒店查询", title(map));
		assertEquals(30.274085, centre(map).getLatitudeE6() / 1E6, 0.00001);
		// A sight that is not a city is still found, and the map moves to it.
		say(map, "故宫博物院");
		assertEquals("故宫博物院酒店查询", title(map));
		assertEquals(39.9163, centre(map).getLatitudeE6() / 1E6, 0.00001);
		// An unknown name only shows a toast; the title and the map stay on the last place found.
		say(map, "火星");
		assertEquals("没有找到您说的 火星 城市或景点！", toast());
		assertEquals("故宫博物院酒店查询", title(map));
	}

	@Test
	public void voiceButtonHiddenWithoutARecogniser() throws Exception {
		mapshow map = map(beijing());
		assertEquals(View.GONE, map.findViewById(R.id.imgbtn_chataudio).getVisibility());
	}
}
