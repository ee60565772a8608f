/*
 * Stand-in for the Baidu map SDK's text layer: it keeps the texts drawn on the map.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class TextOverlay {
	private final List<TextItem> texts = new ArrayList<TextItem>();

	public TextOverlay(MapView mapView) {
	}

	public void addText(TextItem item) {
		texts.add(item);
	}

	public boolean removeAll() {
		texts.clear();
		return true;
	}

	public List<TextItem> getAllText() {
		return texts;
	}
}
