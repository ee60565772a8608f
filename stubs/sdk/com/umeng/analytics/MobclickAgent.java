/*
 * Stand-in for Umeng's analytics agent: analytics are not sent anywhere, so these do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
