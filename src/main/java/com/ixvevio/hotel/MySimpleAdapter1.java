/*
 * A SimpleAdapter with nothing changed: rows are bound from the given map keys to view ids exactly
 * as the base class does.
 */
package com.ixvevio.hotel;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 商业区和景点列表的适配器
 */
public class MySimpleAdapter1 extends SimpleAdapter {

	public MySimpleAdapter1(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
