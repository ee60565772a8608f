/*
 * Drives the splash screen under Robolectric. Each test sets the network state, a location fix or
 * the update text that WebServers will answer, then launches the splash. It advances the clock
 * with run and checks the hint, the picture, the update dialog and the map intent the splash
 * starts. The splash holds the map back for a fixed delay, so every test runs the clock past that
 * point before it looks for the started intent.
 */
package com.ixvevio.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;

import replacement.WebServers;

/** The splash: launch and the update check. */
public class LaunchTest extends AppTest {

	@Test
	public void offlineWithoutPositionOpensBeijing() {
		offline();
		splash screen = launch();
		// With no network and no fix, the hint shows dw_message and the splash image still has a
		// drawable.
		assertEquals(app().getString(R.string.dw_message),
				((TextView) screen.findViewById(R.id.splash_txthint)).getText().toString());
		assertNotNull(((ImageView) screen.findViewById(R.id.splash_imgv)).getDrawable());
		// Nothing has started by 3800 ms, but the map has started by 4000 ms. That pins the splash
		// delay inside this 200 ms window; the other tests run 4100 ms to be sure they are past
		// it.
		run(3800);
		assertNull(shadowOf(screen).getNextStartedActivity());
		run(200);
		Intent map = started(screen, mapshow.class);
		// Without a fix the map opens area 4001 with c_isdw set to 1. The WeChat entry test in
		// ScreensTest expects the same area.
		assertEquals("4001", map.getStringExtra("c_areano"));
		assertEquals(1, map.getIntExtra("c_isdw", 0));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void locatedOpensTheNearestCity() {
		// A fix at these coordinates makes the splash choose area 4002 and its name, and it passes
		// the fix itself on as c_cur_lat.
		located(31.2304, 121.4737);
		splash screen = launch();
		run(4100);
		Intent map = started(screen, mapshow.class);
		assertEquals("4002", map.getStringExtra("c_areano"));
		assertEquals("上海", map.getStringExtra("c_areaname"));
		assertEquals(31.2304, map.getDoubleExtra("c_cur_lat", 0), 0.0001);
	}

	@Test
	public void updateFileSetsFlagsFiltersAndPicture() {
		splash screen = launch();
		// launch alone has already read the default update text into these application fields,
		// before the clock moves at all.
		assertEquals("1", app().c_pub_Tg_ReadFlag);
		assertEquals("1", app().c_pub_Hz_ReadFlag);
		assertEquals("m.ly.com/app/", app().c_pub_gl_cooptc);
		assertEquals("m.ctrip.com/m/download", app().c_pub_gl_coopxc);
		assertEquals("m.zhuna.cn/app/", app().c_pub_gl_coopzn);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.splash_ixvevio).getVisibility());
		// The default update text names no newer version, so no offer dialog appears and the map
		// follows after the usual delay.
		assertNull(dialog());
		run(4100);
		started(screen, mapshow.class);
	}

	@Test
	public void pictureOfAnotherDayIsNotShown() {
		// The picture view is visible only when l_date equals today's readcurdate value. An old
		// date leaves it GONE, even though the picture link is the same in both launches.
		WebServers.updateText = "ixvevio-hotel={V2.0};ixvevio-hotel-l_date={1999-01-01};"
				+ "ixvevio-hotel-l_pic_lit={http://m.travelsite.example/img/splash.png};";
		splash screen = launch();
		assertEquals(View.GONE, screen.findViewById(R.id.splash_ixvevio).getVisibility());
		WebServers.updateText = "ixvevio-hotel={V2.0};ixvevio-hotel-l_date={" + app().readcurdate() + "};"
				+ "ixvevio-hotel-l_pic_lit={http://m.travelsite.example/img/splash.png};";
		screen = launch();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.splash_ixvevio).getVisibility());
	}

	@Test
	public void newerVersionOffersUpdateThenNext() {
		// V2.1 is newer than the app's V2.0, so the splash offers an update with l_hint as its
		// message.
		WebServers.updateText = "ixvevio-hotel={V2.1};ixvevio-hotel-l_hint={2.1版更快更准};";
		splash screen = launch();
		AlertDialog offer = dialog();
		assertEquals("2.1版更快更准", shadowOf(offer).getMessage().toString());
		// Declining with the negative button does not cancel the timer, so the map still opens
		// after the normal delay.
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		run(4100);
		started(screen, mapshow.class);
	}

	@Test
	public void updateRefusesAnApkNotSignedLikeTheApp() throws Exception {
		WebServers.updateText = "ixvevio-hotel={V2.1};";
		final splash screen = launch();
		// The positive button starts the download, and pBar shows within 100 ms of clock. waitFor
		// polls in real time because the download runs on another thread.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run(100);
		assertTrue(screen.pBar.isShowing());
		waitFor(() -> !screen.pBar.isShowing());
		run(4100);
		// Exactly one map start is queued after the download ends, and no ixvevio_hotel.apk is
		// left in external storage.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(mapshow.class.getName(), next.getComponent().getClassName());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "ixvevio_hotel.apk").exists());
	}

	@Test
	public void failedUpdateDownloadSaysSoAndOpensTheMap() throws Exception {
		WebServers.updateText = "ixvevio-hotel={V2.1};";
		// apkDown makes the download fail. The splash then toasts net_loaderror and still opens
		// the map once the delay has passed.
		WebServers.apkDown = true;
		final splash screen = launch();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run(100);
		waitFor(() -> !screen.pBar.isShowing());
		assertEquals(app().getString(R.string.net_loaderror), toast());
		run(4100);
		started(screen, mapshow.class);
	}
}
