/*
 * Stand-in for the Baidu location SDK's client (a device, not rebuilt here). It hands on to
 * Android's LocationManager: a request reports the newest last known position of any provider to
 * the registered listeners; without one there is no fix and nothing is reported.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
	}

	public int requestLocation() {
		Location best = null;
		try {
			for (String provider : manager.getAllProviders()) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null && (best == null || last.getTime() > best.getTime())) {
					best = last;
				}
			}
		} catch (SecurityException e) {
			return 1;
		}
		if (best == null) {
			return 1;
		}
		BDLocation fix = new BDLocation(best.getLatitude(), best.getLongitude());
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(fix);
		}
		return 0;
	}
}
