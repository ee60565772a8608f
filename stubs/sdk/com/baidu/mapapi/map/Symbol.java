/*
 * Stand-in for the Baidu map SDK's drawing style, of which the app uses the colour.
 */
package com.baidu.mapapi.map;

public class Symbol {
	public class Color {
		public int alpha;
		public int red;
		public int green;
		public int blue;
	}
}
