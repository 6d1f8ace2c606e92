/*
 * Binds station rows for a list: each row gets a line icon, a start station and an end station.
 * Beside each station it shows either that station's first and last times or the marker 本站点, which
 * replaces the times when the station equals the name given to the constructor. getView inflates a
 * row once, keeps its views in a ViewHolder tag and rebinds them when the row is recycled.
 * setColor builds the coloured time strings for both directions.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.StatFirLastInfo;

import java.util.List;

public class StationSorETimeAdapter extends BaseAdapter {

	public LayoutInflater mInflater;
	public List<StatFirLastInfo> arrayList;
	public Context mContext;
	/**
	 * Compared with each row's start and end station; a match shows 本站点 instead of the times.
	 */
	public String name;

	public StationSorETimeAdapter(Context context, List<StatFirLastInfo> arrayList, String name) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.arrayList = arrayList;
		this.name = name;
	}

	@Override
	public int getCount() {
		return arrayList != null ? arrayList.size() : 0;
	}

	@Override
	public StatFirLastInfo getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This fresh holder is only used when inflating; a recycled row replaces it with the
		// holder stored in its tag.
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_station_fore_time, null);
			holder.iv_Line = (ImageView) convertView.findViewById(R.id.station_line);
			holder.tv_Name = (TextView) convertView.findViewById(R.id.station_exits_tv_name);
			holder.tv_Time = (TextView) convertView.findViewById(R.id.station_exits_tv_time);
			holder.tv_Name2 = (TextView) convertView.findViewById(R.id.station_exits_tv_name2);
			holder.tv_Time2 = (TextView) convertView.findViewById(R.id.station_exits_tv_time2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StatFirLastInfo info = arrayList.get(position);

		// 线路类型
		if (info.getLineNumber().contains("国")) {
			holder.iv_Line.setBackgroundResource(R.drawable.ic_metro_07);
		} else {
			// Line numbers without 国 must parse as integers or parseInt throws. Numbers other than
			// 1, 2, 3 and 6 set no background, so a recycled row keeps the icon it already had.
			switch (Integer.parseInt(info.getLineNumber())) {
			case 1:
				holder.iv_Line.setBackgroundResource(R.drawable.ic_metro_01);
				break;
			case 2:
				holder.iv_Line.setBackgroundResource(R.drawable.ic_metro_02);
				break;
			case 3:
				holder.iv_Line.setBackgroundResource(R.drawable.ic_metro_03);
				break;
			case 6:
				holder.iv_Line.setBackgroundResource(R.drawable.ic_metro_06);
				break;
			}
		}

		holder.tv_Name.setText(info.getStartStation());

		// 上行
		if (info.getStartStation().equals(name)) {
			holder.tv_Time.setText("本站点");
		} else {
			holder.tv_Time.setText(setColor("首" + info.getUpFir() + "-末" + info.getUpLast()));
		}

		holder.tv_Name2.setText(info.getEndStation());
		// 下行
		if (info.getEndStation().equals(name)) {
			holder.tv_Time2.setText("本站点");
		} else {
			holder.tv_Time2.setText(setColor("首" + info.getDownFir() + "-末" + info.getDownLast()));
		}

		return convertView;
	}

	class ViewHolder {
		private ImageView iv_Line;
		private TextView tv_Name, tv_Time, tv_Name2, tv_Time2;
	}

	/**
	 * Colours the first character green and the character after the first hyphen red. For
	 * 首06:30-末22:30 the hyphen is at index 6, so index is 7: 首 turns green and 末 turns red.
	 */
	private SpannableString setColor(String message) {
		SpannableString msp = new SpannableString(message);
		int index = message.indexOf("-") + 1;

		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#5baa73")), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		msp.setSpan(new ForegroundColorSpan(Color.RED), index, index + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return msp;
	}

}
