/*
 * Shows PlanInfo items as rows with a title, a date and a picture, reusing recycled row views
 * through a tagged ViewHolder. getView reads arrayList at the given position, while getItem shifts
 * the index back by one when isRecommend is set. A picture loads only when its string is longer
 * than one character and SetInfo.isOffIntent(context) returns false.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.PlanInfo;
import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Utility_ListView;
import com.dalvilix.crt.view.CrtImageView;

import java.util.ArrayList;

public class PlanAdapter extends BaseAdapter {

	Utility_ListView utility_ListView;
	LayoutInflater mInflater;
	ArrayList<PlanInfo> arrayList;
	private Context context;
	boolean isRecommend;

	public PlanAdapter(Context context, ArrayList<PlanInfo> arrayList,
			ListView listView, boolean isRecommend) {
		utility_ListView = new Utility_ListView(listView);
		mInflater = LayoutInflater.from(context);
		this.arrayList = arrayList;
		this.context = context;
		this.isRecommend = isRecommend;
	}

	@Override
	public int getCount() {

		return arrayList.size();
	}

	@Override
	public PlanInfo getItem(int position) {
		if (isRecommend) {
			// With isRecommend set, position 1 maps to element 0, so position 0 falls outside the
			// list and throws.
			return arrayList.get(position - 1);
		} else {

			return arrayList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A new row is inflated and its views are looked up once; the holder is stored as the tag,
		// so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_plans, null);
			holder.imgPic = (CrtImageView) convertView
					.findViewById(R.id.list_plans_imgPic);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.list_plans_tvInfo);
			holder.tvDate = (TextView) convertView
					.findViewById(R.id.list_plans_tvDate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PlanInfo info = arrayList.get(position);
		holder.tvTitle.setText(info.getTitle());
		holder.tvDate.setText(info.getPtime());
		try {
			// An empty or one-character picture string loads nothing; a null picture throws and is
			// logged by the catch below.
			if (info.getPicture().length() > 1) {
				String url = info.getPicture();
				if (!SetInfo.isOffIntent(context)) {
					holder.imgPic.display(url);
				}
			}
		} catch (Exception e) {
			AppLogger.e("", e);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tvTitle;
		private TextView tvDate;
		private CrtImageView imgPic;
	}
}
