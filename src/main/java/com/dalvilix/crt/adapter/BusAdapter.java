/*
 * Binds BusInfo records to rows that show a name label and the start and end names joined by a
 * space, reusing inflated rows through a ViewHolder stored in the view's tag. The isShow flag,
 * fixed at construction, decides how the name label is styled, so every row gets the same styling.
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

public class BusAdapter extends BaseAdapter {

	public Context mContext;
	public LayoutInflater mInflater;
	public List<BusInfo> arrayList;
	boolean isShow=false;

	public BusAdapter(Context context, List<BusInfo> arrayList,boolean isShow) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.arrayList = arrayList;
		this.isShow = isShow;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return arrayList != null ? arrayList.size() : 0;
	}

	@Override
	public BusInfo getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The fresh holder is only kept when a row is inflated; for a recycled row it is replaced
		// by the tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_station_exits, null);
			holder.tv_Name = (TextView) convertView.findViewById(R.id.station_exits_tv_name);
			holder.tv_Sort = (TextView) convertView.findViewById(R.id.station_exits_tv_sort);
			holder.tv_near = (TextView) convertView.findViewById(R.id.station_exits_tv_near);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final BusInfo info = arrayList.get(position);

		holder.tv_Sort.setText(info.getName());
		// Both branches leave the label visible. Only the false branch also forces black text and
		// removes the label's background.
		if(isShow){
			holder.tv_Sort.setVisibility(View.VISIBLE);
		}else{
			holder.tv_Sort.setVisibility(View.VISIBLE);
			holder.tv_Sort.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.tv_Sort.setBackgroundDrawable(null);
		}
		holder.tv_Name.setText(info.getStartName()+" "+info.getEndName());
		// The near label is hidden on every row.
		holder.tv_near.setVisibility(View.GONE);
		return convertView;
	}

	class ViewHolder {
		private TextView tv_Name, tv_Sort, tv_near;
	}

}
