/*
 * Binds list rows as SimpleAdapter does, except that image values are web addresses fetched
 * through AsyncImageLoader; each ImageView is tagged with its address so a late download only
 * lands on a row still showing it.
 */
package com.ixvevio.hotel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 列表适配器：图片值是网址，经 AsyncImageLoader 加载
 */
public class ListViewAdapter extends SimpleAdapter {
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	public ListViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public void setViewImage(final ImageView v, String value) {
		// 行视图会复用，回调时只给仍显示这个网址的视图设图
		v.setTag(value);
		// A cached drawable comes back at once and is set below; otherwise the callback sets it
		// later.
		Drawable cached = asyncImageLoader.loadDrawable(value, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				if (imageDrawable != null && imageUrl.equals(v.getTag())) {
					v.setImageDrawable(imageDrawable);
				}
			}
		});
		if (cached != null) {
			v.setImageDrawable(cached);
		}
	}
}
