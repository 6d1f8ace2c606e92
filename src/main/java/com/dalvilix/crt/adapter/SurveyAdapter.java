/*
 * Lists surveys with two row layouts chosen by status: status 1 uses the normal layout as view
 * type 0, and any other status uses the expired layout as type 1. getView inflates a row only when
 * none is recycled and stores its views in a ViewHolder tag. It then binds the title, time, count,
 * type and picture.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.SurveyInfo;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.view.CrtImageView;

import java.util.List;

public class SurveyAdapter extends BaseAdapter {
	public Context mContext;
	public LayoutInflater mInflater;
	/**
	 * Must be non-null once rows are bound: getItem, getItemViewType and getView index it without
	 * the null check that getCount makes.
	 */
	public List<SurveyInfo> arrayList;

	public SurveyAdapter(Context context, List<SurveyInfo> arrayList) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList != null ? arrayList.size() : 0;
	}

	@Override
	public SurveyInfo getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// getStatus must not be null. This result must agree with the layout choice in getView so
		// that recycled rows match their layout.
		return arrayList.get(position).getStatus().equals("1") ? 0 : 1;
	}

	/**
	 * Shared between calls and reassigned on every getView, so it only refers to the row being
	 * bound at that moment.
	 */
	ViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			// The layout is picked only when a row is first inflated. Rows are recycled only
			// within the same view type, so a recycled view already has the layout for its status.
			if (arrayList.get(position).getStatus().equals("1")) {
				convertView = mInflater.inflate(R.layout.list_item_survey, null);
			} else {
				convertView = mInflater.inflate(R.layout.list_item_survey_expired, null);
			}
			holder.tv_Title = (TextView) convertView.findViewById(R.id.surery_tv_title);
			holder.tv_Time = (TextView) convertView.findViewById(R.id.surery_tv_time);
			holder.iv_Img = (CrtImageView) convertView.findViewById(R.id.surery_img);
			holder.tv_Num = (TextView) convertView.findViewById(R.id.s_tv_num);
			holder.tv_Status = (TextView) convertView.findViewById(R.id.s_tv_status);
			holder.tv_Type = (TextView) convertView.findViewById(R.id.s_tv_type);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SurveyInfo info = arrayList.get(position);
		holder.tv_Title.setText(info.getTitle());
		holder.tv_Time.setText(info.getTime());
		holder.tv_Num.setText(info.getNum());
		holder.tv_Type.setText(info.getType());
		// A failure while showing the picture is logged, and the row is still returned with its
		// text already set.
		try {
			holder.iv_Img.display(info.getPicture());
		} catch (Exception e) {
			AppLogger.e("", e);
		}

		return convertView;
	}

	class ViewHolder {
		private TextView tv_Title, tv_Time, tv_Num, tv_Status, tv_Type;
		CrtImageView iv_Img;
	}

}
