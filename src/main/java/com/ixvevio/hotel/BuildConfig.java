package com.ixvevio.hotel;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
