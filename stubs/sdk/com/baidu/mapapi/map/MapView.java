/*
 * Stand-in for the Baidu map SDK's map view (a renderer, not rebuilt here). It draws nothing; it
 * keeps the centre, the zoom level, the overlays and the last popup, so a run can read what the
 * map shows, and turns a pixel into a point around the centre at the zoom's scale.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 12;
	private final List<Object> overlays = new ArrayList<Object>();
	private final MapController controller = new MapController(this);
	PopupOverlay popup;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Object> getOverlays() {
		return overlays;
	}

	public void refresh() {
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public PopupOverlay getPopup() {
		return popup;
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		overlays.clear();
	}

	public Projection getProjection() {
		return new Projection();
	}

	/** Pixels to points: the centre pixel is the map centre; 256 pixels span the world at zoom 0. */
	public class Projection {
		public GeoPoint fromPixels(int x, int y) {
			double degreesPerPixel = 360.0 / (256 * Math.pow(2, zoom));
			double lat = center.getLatitudeE6() / 1E6 - (y - getHeight() / 2) * degreesPerPixel;
			double lng = center.getLongitudeE6() / 1E6 + (x - getWidth() / 2) * degreesPerPixel;
			return new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
		}
	}
}
