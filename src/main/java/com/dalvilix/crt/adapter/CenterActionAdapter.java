/*
 * Fills list_item_center_activity rows from ActivityInfo items, showing name, time range,
 * attention count and a status badge whose backgrounds and label follow the status code and, for
 * upcoming items, the day count.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.ActivityInfo;

import java.util.List;

public class CenterActionAdapter extends BaseAdapter {
	Context ct;
	LayoutInflater inflater;
	List<ActivityInfo> ActivityList;
	/**
	 * Holds the holder of the row most recently bound; it is a field reassigned on every getView
	 * call.
	 */
	ViewHolder viewHolder = null;

	public CenterActionAdapter(Context ct, List<ActivityInfo> ActivityList) {
		super();
		this.ct = ct;
		this.ActivityList = ActivityList;
		inflater = LayoutInflater.from(ct);
	}

	@Override
	public int getCount() {
		return ActivityList != null ? ActivityList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return ActivityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater
					.inflate(R.layout.list_item_center_activity, null);
			viewHolder = new ViewHolder();
			viewHolder.layout = (RelativeLayout) view.findViewById(R.id.activity_layout);
			viewHolder.tv_Name = (TextView) view.findViewById(R.id.event_item_tv_title);
			viewHolder.tv_Address = (TextView) view.findViewById(R.id.event_item_tv_addr);
			viewHolder.tv_Source = (TextView) view.findViewById(R.id.event_item_tv_zhuban);
			viewHolder.tv_Time = (TextView) view.findViewById(R.id.event_item_tv_time);
			viewHolder.tv_Status = (TextView) view.findViewById(R.id.event_item_tv_status);
			viewHolder.tv_Count = (TextView) view.findViewById(R.id.event_item_tv_count);
			
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		ActivityInfo ac = ActivityList.get(pos);
		viewHolder.tv_Name.setText(ac.getName());
		// Start and finish times are joined by "~" with no spaces around it.
		viewHolder.tv_Time.setText(ac.getStime()+"~"+ac.getFtime());
		viewHolder.tv_Count.setText(ac.getAttentionnum());
		// Sets the raw status first; the branches below replace it for status "2", for "3" and for
		// day counts of zero or more, so only a negative day count leaves this raw text showing.
		viewHolder.tv_Status.setText(ac.getStatus());
		// Status "2" shows the in-progress label on the active backgrounds; "3" switches the row
		// and badge to the gray and off backgrounds with the ended label.
		if ("2".equals(ac.getStatus())){
			viewHolder.layout.setBackgroundResource(R.drawable.bg_list_item);
			viewHolder.tv_Status.setBackgroundResource(R.drawable.bg_activity_status_on);
			viewHolder.tv_Status.setText("正在进行");
		}else if ("3".equals(ac.getStatus())){
			viewHolder.layout.setBackgroundResource(R.drawable.bg_list_item_gray);
			viewHolder.tv_Status.setBackgroundResource(R.drawable.bg_activity_status_off);
			viewHolder.tv_Status.setText("已结束");
		}else{
			viewHolder.layout.setBackgroundResource(R.drawable.bg_list_item);
			viewHolder.tv_Status.setBackgroundResource(R.drawable.bg_activity_status_on);
			// Any other status counts as upcoming: days that fail to parse stay 0 and show the
			// starting-soon label, while days "3" shows " 3天后开始 " padded with spaces.
			int days = 0;
			try{
				days = Integer.parseInt(ac.getDays());
			}catch(Exception e){
				
			}
			if (days>0){
				viewHolder.tv_Status.setText(" "+days+"天后开始 ");
			} else if (days == 0){
				viewHolder.tv_Status.setText("即将开始");
			}
		}
		
		return view;
	}

	class ViewHolder {
		RelativeLayout layout;
		TextView tv_Name, tv_Address, tv_Source, tv_Time, tv_Status, tv_Count;
		ImageView iv_IMG;

	}

}
