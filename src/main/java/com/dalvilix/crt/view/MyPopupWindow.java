/*
 * Shows a list of strings in a full-screen PopupWindow anchored below a view. setAdapter inflates
 * the layout, binds the list and replaces the placeholder window from the constructor. It
 * therefore has to run before showAsDropDown or setonItemClicker, since their targets are set
 * there. Tapping the outer layout dismisses the window through onClick.
 */
package com.dalvilix.crt.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvilix.crt.app.R;

import java.util.List;

public class MyPopupWindow implements View.OnClickListener {

	PopupWindow window;
	ListView listView;
	View v;
	LayoutInflater inflater;
	Context ct;
	LinearLayout layout;
	int textSize=15;
	int gravity=Gravity.LEFT;
	public MyPopupWindow(Context ct) {
		
		this.ct=ct;
		// Placeholder only; setAdapter swaps in the real window.
		window = new PopupWindow(ct);
		inflater = LayoutInflater.from(ct);

	}
	public void setGravity(int gravity){
		this.gravity=gravity;
	}
	public void setTextSize(int textSize){
		this.textSize=textSize;
	}
	public void setAdapter(List<String> l) {
		
		View view = inflater.inflate(R.layout.popupwindow_layout, null);
		layout = (LinearLayout)view.findViewById(R.id.pop_layout);
		layout.setOnClickListener(this);
		listView =((ListView)view.findViewById(R.id.pop_listivew));
		listView.setAdapter(new MyAdapter(ct, l));
		
		window = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		// Focusable, with outside touch and a background drawable, so touches outside and the back
		// key can close the popup.
		window.setBackgroundDrawable(new BitmapDrawable());
	}

	public void showAsDropDown(View v) {
		window.showAsDropDown(v, 0, 0);
	}

	public void setonItemClicker(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void cancle() {
		// Does nothing when the window is not showing.
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}

	class MyAdapter extends BaseAdapter {

		private List<String> List;

		public MyAdapter(Context context, List<String> List) {
			this.List = List;
		}

		@Override
		public int getCount() {

			return List.size();
		}

		@Override
		public String getItem(int position) {
			return List.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			if (convertView == null) {
				// Rows use the outer inflater and the current textSize and gravity on every bind.
				convertView = inflater.inflate(R.layout.list_item_text_layout,
						null);
				tv = (TextView) convertView;
				convertView.setTag(tv);
			} else {
				tv = (TextView) convertView.getTag();
			}
			tv.setTextSize(textSize);
			tv.setGravity(gravity);
			tv.setText(List.get(position));
			return convertView;
		}
	}
/**
 * Registered only on pop_layout, so any tap there closes the popup.
 */
@Override
public void onClick(View v) {
	cancle();
}
}
