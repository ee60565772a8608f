/*
 * Walks the app's start as a user would see it under Robolectric: starts the replacement web
 * servers, launches the splash, advances its clock, opens the map screen from the intent the
 * splash started, and prints each screen's visible text, map centre, zoom, markers and labels.
 * AppTest supplies the launch, clock and wait helpers.
 */
package com.ixvevio.hotel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.TextItem;
import com.baidu.mapapi.map.TextOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import replacement.WebServers;

/**
 * The start: Robolectric plays the host. It launches splash the way the launcher does, lets the
 * splash clock run, starts what the splash asked for the same way and prints what each screen
 * shows. Run with: mvn -q test -Dtest=AppStart (not one of the tests).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		WebServers.start();
		Activity screen = AppTest.launch();
		// The splash is printed after a short run, then five seconds pass so it can start the next
		// screen.
		AppTest.run(100);
		print(screen);
		AppTest.run(5000);
		Intent next = shadowOf(screen).getNextStartedActivity();
		screen = Robolectric.buildActivity(mapshow.class, next).setup().get();
		AppTest.run(3000);
		// Copied to a final local because the lambda below cannot capture screen, which is
		// reassigned.
		final Activity map = screen;
		// Waits until markers appear or any toast is shown, for at most ten seconds of real time.
		AppTest.waitFor(() -> !AppTest.markers(map).isEmpty() || AppTest.toast() != null);
		AppTest.run(3000);
		print(screen);
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		// Returning here skips the whole subtree, so children of a hidden view are never printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof MapView) {
			MapView map = (MapView) view;
			System.out.println(indent + "map centre " + map.getMapCenter() + ", zoom " + map.getZoomLevel());
			for (Object layer : map.getOverlays()) {
				if (layer instanceof ItemizedOverlay) {
					ItemizedOverlay markers = (ItemizedOverlay) layer;
					for (int i = 0; i < markers.size(); i++) {
						// Newlines in the snippet are replaced so each marker stays on one output
						// line.
						System.out.println(indent + "  marker " + markers.getItem(i).getPoint() + " "
								+ markers.getItem(i).getSnippet().replace('\n', ' '));
					}
				} else if (layer instanceof TextOverlay) {
					for (TextItem text : ((TextOverlay) layer).getAllText()) {
						System.out.println(indent + "  label " + text.pt + " " + text.text);
					}
				}
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
