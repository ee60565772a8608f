/*
 * City picker: lists every row of the area table, filters by name on search, and on a tap saves
 * the chosen city to the private "Text" preferences and finishes. city_data is the list behind the
 * current adapter, so a tapped position indexes straight into it.
 */
package com.ixvevio.hotel;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市列表：列出地区表，按名称查找；选中的城市写入 "Text" 设置并返回
 */
public class citylist extends Activity {
	private List<Map<String, Object>> city_data = new ArrayList<Map<String, Object>>();
	private ListView city_list;
	private EditText edt_citylist_key;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citylist);

		findViewById(R.id.btn_citylist_return).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		edt_citylist_key = (EditText) findViewById(R.id.edt_citylist_key);
		findViewById(R.id.btn_clistlist_search).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				readcitydata(edt_citylist_key.getText().toString().trim());
			}
		});

		city_list = (ListView) findViewById(R.id.city_list);
		city_list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Map<String, Object> city = city_data.get(position);
				String c_areano = (String) city.get("areano");
				SharedPreferences.Editor editor = getSharedPreferences("Text", Activity.MODE_PRIVATE).edit();
				editor.putString("city_name", (String) city.get("name"));
				// Area numbers beginning with 60 store 2, all others 1; for example 4001 stores 1.
				editor.putInt("city_isgw", c_areano.startsWith("60") ? 2 : 1);
				// Stored as one string, e.g. area 4001 at 39.9, 116.4 becomes 4001@$@39.9@$@116.4,
				// for the reader to split on @$@.
				editor.putString("city_info", c_areano + "@$@" + city.get("lat") + "@$@" + city.get("lng"));
				// A failed commit leaves the result unset, so the caller gets RESULT_CANCELED
				// although the screen still closes.
				if (editor.commit()) {
					setResult(RESULT_OK);
				}
				finish();
			}
		});
		readcitydata("");
	}

	// 空关键字列出全部城市
	private void readcitydata(String c_key) {
		// The list is cleared and refilled in place and a new adapter is set, so each search fully
		// replaces the previous rows.
		city_data.clear();
		// The key is wrapped in % on both sides, so an empty key matches every non-null name; a %
		// or _ typed by the user acts as a LIKE wildcard.
		Cursor cursor = ((pubapplication) getApplication()).pub_database.rawQuery(
				"SELECT areano, name, cGLat, cGLng FROM area WHERE name LIKE ? ORDER BY areano",
				new String[] { "%" + c_key + "%" });
		while (cursor.moveToNext()) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("areano", cursor.getString(0));
			item.put("name", cursor.getString(1));
			item.put("lat", cursor.getString(2));
			item.put("lng", cursor.getString(3));
			city_data.add(item);
		}
		cursor.close();
		city_list.setAdapter(new SimpleAdapter(this, city_data, R.layout.city_list_item_1,
				new String[] { "name" }, new int[] { R.id.indexitem }));
	}
}
