/*
 * Stand-in for the Baidu map SDK's engine manager (a renderer and its server, not rebuilt here).
 * It only keeps whether the engine was initialised and is running, so the app's lifecycle calls
 * can be followed by a run.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public String key;
	public boolean started;

	public BMapManager(Context context) {
	}

	public boolean init(String strKey, Object listener) {
		key = strKey;
		return true;
	}

	public boolean start() {
		started = true;
		return true;
	}

	public boolean stop() {
		started = false;
		return true;
	}

	public void destroy() {
		started = false;
	}
}
