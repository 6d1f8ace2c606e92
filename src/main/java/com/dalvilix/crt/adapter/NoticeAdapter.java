package com.dalvilix.crt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.NoticeInfo;
import com.dalvilix.crt.info.SetInfo;

import java.util.List;

/**
 * Lists notices with a category label and marks notices already read.
 */
public class NoticeAdapter extends BaseAdapter {

	public Context mContext;
	public LayoutInflater mInflater;
	public List<NoticeInfo> arrayList ;

	public NoticeAdapter(Context context,List<NoticeInfo> list) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.arrayList = list;
	}
	
	@Override
	public int getCount() {
		return arrayList != null ? arrayList.size() : 0;
	}

	@Override
	public NoticeInfo getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Reuses recycled rows through the tag; every field that depends on the item must
		// therefore be set on each bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.list_item_notice, null);
			holder.tv_Title = (TextView) convertView.findViewById(R.id.notice_title);
			holder.tv_Time = (TextView) convertView.findViewById(R.id.notice_time);
			holder.tv_Type = (TextView) convertView.findViewById(R.id.notice_type);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.notice_linear);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final NoticeInfo info = arrayList.get(position);
		holder.tv_Title.setText(info.getTitle());
		holder.tv_Time.setText(info.getTime());
		// Types outside 1-6 leave the label unchanged, so a recycled row can show the previous
		// item's category.
		switch (info.getType()) {
		case 1:
			holder.tv_Type.setText("节假日服务时间安排");
			break;
		case 2:
			holder.tv_Type.setText("特殊运营安排");
			break;
		case 3:
			holder.tv_Type.setText("新线开通/票价调整");
			break;
		case 4:
			holder.tv_Type.setText("应急公告");
			break;
		case 5:
			holder.tv_Type.setText("客流控制信息");
			break;
		case 6:
			holder.tv_Type.setText("其他");
			break;
		}
		// Read state comes from SetInfo by notice id.
		if(SetInfo.isReadNotice(mContext, info.getId())){
			holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.bg_main04));
			holder.tv_Title.setTextColor(mContext.getResources().getColor(R.color.gray));
			holder.tv_Time.setTextColor(mContext.getResources().getColor(R.color.read_red));
		}else{
			// The unread branch resets only the background; text colours set for a read item stay
			// on a recycled row.
			holder.layout.setBackgroundColor(0);
		}
		
		return convertView;
	}
	
	class ViewHolder {
		private LinearLayout layout;
		private TextView tv_Title, tv_Time,tv_Type;
	}
	
}
