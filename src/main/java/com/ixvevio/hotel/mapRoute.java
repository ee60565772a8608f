/*
 * Shows a destination on a Baidu map and the straight-line distance to it from the last located
 * position. The destination comes from the intent's c_lat, c_lng and c_name, falling back to
 * c_areaname, while the position and coordinate ratios come from pubapplication's location
 * listener.
 */
package com.ixvevio.hotel;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 地图距离计算：地图上标出目的地，显示它与定位点的直线距离
 */
public class mapRoute extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maproute);
		pubapplication.getInstance().addActivity(this);
		pubapplication application = (pubapplication) getApplication();

		Bundle bundle = getIntent().getExtras();
		double c_lat = bundle.getDouble("c_lat");
		double c_lng = bundle.getDouble("c_lng");
		String c_name = bundle.getString("c_name");
		if (c_name == null || c_name.length() == 0) {
			c_name = bundle.getString("c_areaname");
		}

		findViewById(R.id.btn_maproute_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.edt_maproute_end)).setText(c_name);

		// GeoPoint takes whole micro-degrees, e.g. 39.906 becomes 39906000; the cast drops
		// anything finer.
		GeoPoint point = new GeoPoint((int) (c_lat * 1E6), (int) (c_lng * 1E6));
		MapView map = (MapView) findViewById(R.id.map_maproute);
		ItemizedOverlay overlay = new ItemizedOverlay(getResources().getDrawable(R.drawable.select_poi), map);
		OverlayItem item = new OverlayItem(point, c_name, c_name);
		item.setMarker(getResources().getDrawable(R.drawable.select_poi));
		overlay.addItem(item);
		map.getOverlays().add(overlay);
		map.getController().setCenter(point);
		map.getController().setZoom(15);
		map.refresh();

		TextView txt_maproute_hint = (TextView) findViewById(R.id.txt_maproute_hint);
		// Both strings stay empty until the first fix arrives, so they serve as the located flag.
		if (application.c_pub_cur_lat.length() > 0 && application.c_pub_cur_lng.length() > 0) {
			// 地图点÷偏差=数据坐标
			float[] results = new float[1];
			// With a fix at latitude 39.9 the ratio is 39.9061 / 39.9 ≈ 1.000153, so a map
			// latitude of 39.9061 becomes about 39.9000 before measuring.
			Location.distanceBetween(Double.parseDouble(application.c_pub_cur_lat),
					Double.parseDouble(application.c_pub_cur_lng), c_lat / application.latdeviation,
					c_lng / application.lngdeviation, results);
			// 1000 m or more shows kilometres to one decimal, e.g. 2345 m as 2.3; shorter shows
			// rounded metres, e.g. 456.7 as 457.
			if (results[0] >= 1000) {
				txt_maproute_hint.setText(getString(R.string.mapca_hint) + String.format("%.1f", results[0] / 1000) + "公里");
			} else {
				txt_maproute_hint.setText(getString(R.string.mapca_hint) + Math.round(results[0]) + "米");
			}
		} else {
			txt_maproute_hint.setText("还没有定位到您的位置，暂时无法计算距离");
		}
	}
}
