/*
 * Stand-in for the Baidu map SDK's engine manager (a renderer and its server, not rebuilt here):
 * the stand-in map needs no engine, so these only answer that all went well.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(String strKey, Object listener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
	}
}
