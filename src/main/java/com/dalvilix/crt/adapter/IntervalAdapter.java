/*
 * Feeds a ListView with departure-interval rows, each showing a pair of station names and their
 * spellings, a time range and the interval. The adapter keeps its own copy of the list and
 * refreshes it in place through notifyDataSetChanged(List). getView reuses row views through a
 * tagged ViewHolder. A row shows its title block only when its station pair differs from the
 * previous row's, so adjacent rows for the same pair appear grouped under one header.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.IntervalInfo;

import java.util.ArrayList;
import java.util.List;

public class IntervalAdapter extends BaseAdapter {

	public Context mContext;
	public LayoutInflater mInflater;
	public List<IntervalInfo> infos;

	public IntervalAdapter(Context context, List<IntervalInfo> infos) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(this.mContext);
		// Because the list is copied, later changes to the caller's list do not reach the adapter
		// until notifyDataSetChanged(List) is called.
		this.infos = new ArrayList<IntervalInfo>(infos);
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param infos
	 */
	public void notifyDataSetChanged(List<IntervalInfo> infos) {
		// Clears and refills the same list instance instead of replacing it, then calls the
		// framework notify so the ListView re-reads the count and the rows.
		this.infos.clear();
		this.infos.addAll(infos);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return infos != null ? infos.size() : 0;
	}

	@Override
	public IntervalInfo getItem(int pos) {
		return infos.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		ViewHolder vh = null;
		if (view == null) {
			vh = new ViewHolder();
			view = mInflater.inflate(R.layout.list_item_interval_layout, parent,
					false);
			vh.linTitle = (LinearLayout) view.findViewById(R.id.ll_title);
			vh.tvStartName = (TextView) view
					.findViewById(R.id.list_initerval_tv_start);
			vh.tvEndName = (TextView) view
					.findViewById(R.id.list_initerval_tv_stop);
			vh.tvStartNameP = (TextView) view
					.findViewById(R.id.list_initerval_tv_start_pin);
			vh.tvEndNameP = (TextView) view
					.findViewById(R.id.list_initerval_tv_stop_pin);
			vh.tvTime = (TextView) view
					.findViewById(R.id.list_initerval_tv_time);
			vh.tvTimeMin = (TextView) view
					.findViewById(R.id.list_initerval_tv_time_);
			vh.tvLinebg = (TextView) view.findViewById(R.id.interval_line_bg);

			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		// The divider is hidden only on the first row. Both branches set visibility explicitly
		// because a recycled view keeps the state of the row it last showed.
		if (pos == 0) {
			vh.tvLinebg.setVisibility(View.GONE);
		} else {
			vh.tvLinebg.setVisibility(View.VISIBLE);
		}
		IntervalInfo info = infos.get(pos);
		vh.tvStartName.setText(info.getStationName1());
		vh.tvEndName.setText(info.getStationName2());

		vh.tvStartNameP.setText(info.getStationNameSpell1());
		vh.tvEndNameP.setText(info.getStationNameSpell2());
		vh.tvTime.setText(info.getStime() + "-" + info.getEtime());
		vh.tvTimeMin.setText("发车间隔:" + info.getIntervaltime());

		if (pos == 0) {
			vh.linTitle.setVisibility(View.VISIBLE);
		} else {

			IntervalInfo startInfo = infos.get(pos - 1);
			// Compares both station ids with the previous row. For example, if rows 3 and 4 share
			// the same pair, row 4's title is hidden; a change in either id shows it. equals is
			// called on the previous row's ids, so those must be non-null.
			if (startInfo.getStationid1().equals(info.getStationid1())
					&& startInfo.getStationid2().equals(info.getStationid2())) {
				vh.linTitle.setVisibility(View.GONE);
			} else {

				vh.linTitle.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

	class ViewHolder {
		LinearLayout linTitle;
		TextView tvStartName;
		TextView tvEndName;
		TextView tvStartNameP;
		TextView tvEndNameP;
		TextView tvTime;
		TextView tvTimeMin;
		TextView tvLinebg;
	}
}
