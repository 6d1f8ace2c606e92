/*
 * Lists MoreInfo titles as rows whose inflated root is itself a TextView, so the row view is
 * stored as its own tag and read back when the row is recycled.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.MoreInfo;

import java.util.List;

public class MoreAdapter extends BaseAdapter {

	public Context mContext;

	public LayoutInflater mInflater;

	public List<MoreInfo> arrayList;

	public MoreAdapter(Context c, List<MoreInfo> list) {
		mContext = c;
		mInflater = LayoutInflater.from(c);
		arrayList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as 0 rows, so the ListView never asks getItem or getView to read it.
		return arrayList != null ? arrayList.size() : 0;
	}

	@Override
	public MoreInfo getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView tvTitle;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.list_item_text_layout, null);
			// The layout's root must be a TextView; any other root makes this cast throw
			// ClassCastException.
			tvTitle = (TextView) convertView;
			convertView.setTag(tvTitle);
		} else {
			tvTitle = (TextView) convertView.getTag();
		}

		tvTitle.setText(arrayList.get(position).getTitle());
		return convertView;
	}

}
