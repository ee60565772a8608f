/*
 * Stand-in for the Baidu map SDK's popup listener: index is the part of the popup that was tapped.
 */
package com.baidu.mapapi.map;

public interface PopupClickListener {
	void onClickedPopup(int index);
}
