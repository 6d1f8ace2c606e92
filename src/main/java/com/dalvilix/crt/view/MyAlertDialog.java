/*
 * Wraps an AlertDialog whose whole content is a transparent ListView of strings. The constructor
 * builds the builder and the list, setAdapter fills the list and shows the dialog at once, and
 * cancel dismisses what setAdapter showed. Text size and gravity are read each time a row is
 * bound.
 */
package com.dalvilix.crt.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvilix.crt.app.R;

import java.util.List;

public class MyAlertDialog {

	AlertDialog.Builder dialog;
	ListView listView;
	Dialog dialog2;
	private Object tag;
	int textSize=15;
	int gravity=Gravity.LEFT;
	public MyAlertDialog(Context context) {
		
		dialog = new AlertDialog.Builder(context);
		LinearLayout linearLayout=new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams param=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		listView = new ListView(context);
		// A transparent background and cache color hint keep the list from painting its own
		// backdrop over the dialog.
		listView.setBackgroundColor(Color.parseColor("#00000000"));
		listView.setCacheColorHint(Color.parseColor("#00000000"));
		linearLayout.addView(listView);
		linearLayout.setLayoutParams(param);
		dialog.setView(linearLayout);

	}
	public void setGravity(int gravity){
		this.gravity=gravity;
	}
	public void setTextSize(int textSize){
		this.textSize=textSize;
	}
	/**
	 * Binds the list to l and shows the dialog in the same call, so a size or gravity set later
	 * applies only to rows bound afterwards. The shown Dialog is kept in dialog2 for cancel.
	 */
	public void setAdapter(Context context,List<String> l) {

		MyAdapter myAdapter = new MyAdapter(context, l);
		listView.setAdapter(myAdapter);
		dialog.create();
		dialog2 = dialog.show();
		
		// An empty BitmapDrawable replaces the window's default background so only the list is
		// drawn.
		dialog2.getWindow().setBackgroundDrawable(new BitmapDrawable());
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
	public void cancel(){
		// Does nothing before setAdapter has shown the dialog, or once the dialog is closed.
		if (dialog2!=null&&dialog2.isShowing()) {
			dialog2.dismiss();
		}
	}

	class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<String> List;

		public MyAdapter(Context context, List<String> List) {
			this.mInflater = LayoutInflater.from(context);
			// Holds the caller's list by reference, so later changes to it show up only when the
			// list view rebinds.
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
				// The inflated row root must be a TextView. It is stored as its own tag, and a
				// recycled row reads it back from there.
				convertView = mInflater.inflate(R.layout.list_item_text_layout,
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

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
