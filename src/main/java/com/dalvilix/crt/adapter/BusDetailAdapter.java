/*
 * Shows BusInfo records as numbered rows, each with its 1-based index and the start and end names
 * joined by a space. Inflated rows are reused through a ViewHolder kept in the view's tag.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.BusInfo;

import java.util.List;

public class BusDetailAdapter extends BaseAdapter {

	public Context mContext;
	public LayoutInflater mInflater;
	public List<BusInfo> arrayList;
	
	public BusDetailAdapter(Context context, List<BusInfo> arrayList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return arrayList != null ? arrayList.size() : 0;
	}

	@Override
	public BusInfo getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_station_bus_detail, null);
			holder.tv_Name = (TextView) convertView.findViewById(R.id.station_exits_tv_name);
			holder.tv_Sort = (TextView) convertView.findViewById(R.id.station_exits_tv_sort);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final BusInfo info = arrayList.get(position);
			// The number comes from the position, not the record: position 0 shows "1", so the
			// numbering follows list order.
			holder.tv_Sort.setText(String.valueOf(position+1));
		holder.tv_Name.setText(info.getStartName()+" "+info.getEndName());
		return convertView;
	}

	class ViewHolder {
		private TextView tv_Name, tv_Sort;
	}
}
