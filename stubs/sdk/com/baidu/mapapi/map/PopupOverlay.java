/*
 * Stand-in for the Baidu map SDK's popup. It keeps its listener, the parts shown and where, and
 * registers itself with its map; click(part) is what a tap on one part of the shown popup does.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {
	private final PopupClickListener listener;
	private Bitmap[] parts;
	private GeoPoint point;
	private boolean showing;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.listener = listener;
		mapView.popup = this;
	}

	public void showPopup(Bitmap[] parts, GeoPoint point, int yOffset) {
		this.parts = parts;
		this.point = point;
		showing = true;
	}

	public void hidePop() {
		showing = false;
	}

	public boolean isShowing() {
		return showing;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public void click(int part) {
		if (showing && parts != null && part < parts.length) {
			listener.onClickedPopup(part);
		}
	}
}
