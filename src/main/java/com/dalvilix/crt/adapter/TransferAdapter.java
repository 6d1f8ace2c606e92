/*
 * Shows transfer route options, each row with its position, travel time, station count, transfer
 * count and one shared price. The constructor copies the given items into its own list, so later
 * changes to the caller's list do not reach the adapter. addAllList and delItem then edit that
 * copy.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.TransferInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;

public class TransferAdapter extends BaseAdapter {

	public LayoutInflater mInflater;
	public ArrayList<TransferInfo> arrayList;
	public Context mContext;
	public String price;

	/**
	 * A null list throws in the copy loop.
	 */
	public TransferAdapter(Context context, ArrayList<TransferInfo> arrayList, String price) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.price = price;

		this.arrayList = new ArrayList<TransferInfo>();
		for (TransferInfo info : arrayList) {
			this.arrayList.add(info);
		}
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public TransferInfo getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_transfer, null);
			holder.tv_position = (TextView) convertView.findViewById(R.id.list_transfer_tvPosition);
			holder.tv_time = (TextView) convertView.findViewById(R.id.list_transfer_tv_time);
			holder.tv_price = (TextView) convertView.findViewById(R.id.list_transfer_tv_price);
			holder.tv_stationCounts = (TextView) convertView.findViewById(R.id.list_transfer_tv_stationCounts);
			holder.tv_transferCounts = (TextView) convertView.findViewById(R.id.list_transfer_tv_transferCounts);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TransferInfo info = arrayList.get(position);
		try {
			// The shown position is num plus one, so num 0 displays 1. A non-numeric num is
			// logged, and the label keeps whatever text it had, which on a recycled row is the
			// previous row's number.
			int num = Integer.valueOf(info.getNum()) + 1;
			holder.tv_position.setText(num + "");
		} catch (Exception e) {
			AppLogger.e("", e);
		}

		holder.tv_time.setText(info.getNeedTime() + "");
		// The same price passed to the constructor is shown on every row.
		holder.tv_price.setText(price + "");
		holder.tv_stationCounts.setText(info.getStationNum() + "");
		holder.tv_transferCounts.setText(info.getChangenum() + "");

		return convertView;
	}

	class ViewHolder {
		private TextView tv_position, tv_time, tv_price, tv_stationCounts, tv_transferCounts;
	}

	/**
	 * Replaces the contents without notifying, so callers must call notifyDataSetChanged for the
	 * list to refresh.
	 */
	public void addAllList(ArrayList<TransferInfo> transferInfos) {
		arrayList.clear();
		this.arrayList.addAll(transferInfos);
	}
	
	/**
	 * Removes every entry whose num equals that of the entry at position, not just that one: nums
	 * 0, 1, 1, 2 with position 1 leave 0, 2.
	 */
	public void delItem(int position) {
		TransferInfo info = arrayList.get(position);
		for (int i = 0; i < arrayList.size(); i++) {
			if (info.getNum().equals(arrayList.get(i).getNum())) {
				arrayList.remove(i);
				// stay on this index, the next item has shifted into it
				i--;
			}
		}
		notifyDataSetChanged();
	}

}
