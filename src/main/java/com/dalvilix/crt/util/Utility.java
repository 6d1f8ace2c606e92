/*
 * Sizes a ListView to the height of all its rows, so it can sit inside a ScrollView and show every
 * row instead of scrolling on its own.
 */
package com.dalvilix.crt.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的 ListView 按全部行的高度展开
 */
public class Utility {

	/**
	 * 量出所有行加分隔线的高度
	 */
	public static int getListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both axes, so each row takes its natural
			// height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		// Only the gaps between rows get a divider: three 40 px rows with 1 px dividers give 120 +
		// 2 = 122.
		return totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
	}

	/**
	 * 把 listView 的高度设为全部行的高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = getListViewHeightBasedOnChildren(listView);
		listView.setLayoutParams(params);
	}
}
