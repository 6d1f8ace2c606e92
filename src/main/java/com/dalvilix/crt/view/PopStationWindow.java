/*
 * Wraps a full-width PopupWindow holding the pop_station_view layout, shown as a drop-down under a
 * view and closed when its pop_layout container is tapped.
 */
package com.dalvilix.crt.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dalvilix.crt.app.R;

/**
* 
* 站点弹窗，点击内容后关闭
*/

public class PopStationWindow implements View.OnClickListener {
public PopupWindow window;
public LayoutInflater inflater;
public Context ct;
public LinearLayout layout;
View v;

/**
 * This empty window is replaced in setAdapter, which must run before showAsDropDown for the popup
 * to have content.
 */
public PopStationWindow(Context ct) {
	this.ct = ct;
	this.window = new PopupWindow(ct);
	inflater = LayoutInflater.from(ct);
}

public void setAdapter() {
	View v = inflater.inflate(R.layout.pop_station_view, null);
	layout = (LinearLayout) v.findViewById(R.id.pop_layout);
	// Any tap on the container calls cancle() through onClick.
	layout.setOnClickListener(this);
	window = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	window.setFocusable(true);
	window.setOutsideTouchable(true);
}

public void showAsDropDown(View v) {
	window.showAsDropDown(v, 0, 0);
}

public void cancle() {
	if (window != null && window.isShowing()) {
		window.dismiss();
	}
}

@Override
public void onClick(View v) {
	cancle();
}
}
