package com.ixvevio.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Test helpers: the app's clock, its background threads, the screens it starts and the map. */
final class Screens {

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
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The markers of the map's marker layer, empty before the map shows data. */
	static List<OverlayItem> markers(Activity screen) {
		List<OverlayItem> items = new ArrayList<OverlayItem>();
		for (Object layer : ((MapView) screen.findViewById(R.id.bmapsView)).getOverlays()) {
			if (layer instanceof ItemizedOverlay) {
				for (int i = 0; i < ((ItemizedOverlay) layer).size(); i++) {
					items.add(((ItemizedOverlay) layer).getItem(i));
				}
			}
		}
		return items;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
