/*
 * Stand-in for the Baidu map SDK's map controller: it moves the stand-in MapView's centre and
 * zoom at once (there is no animation to show).
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public void setCenter(GeoPoint point) {
		map.center = point;
	}

	public void animateTo(GeoPoint point) {
		map.center = point;
	}

	public int setZoom(int level) {
		map.zoom = Math.max(3, Math.min(19, level));
		return map.zoom;
	}

	public void enableClick(boolean on) {
	}
}
