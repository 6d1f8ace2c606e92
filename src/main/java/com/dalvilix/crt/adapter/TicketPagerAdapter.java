/*
 * Builds one ViewPager page per ticket showing its first picture, name, price, time, total count
 * and the add1 field. instantiateItem inflates the page, adds it to the container and records it
 * in hashMap by position. destroyItem takes the view back out of the map by that same position and
 * removes it from the container. isViewFromObject matches by identity because the page view itself
 * is the returned key object.
 */
package com.dalvilix.crt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvilix.crt.app.ImageViewActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.info.TicketInfo;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.view.CrtImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TicketPagerAdapter extends PagerAdapter {

	private ArrayList<TicketInfo> arrayList;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Holds the pages currently attached, keyed by position, so destroyItem can find the view to
	 * remove.
	 */
	private Map<Integer, View> hashMap = new HashMap<Integer, View>();

	/**
	 * context must be an Activity, since the constructor casts it to read the display metrics.
	 */
	public TicketPagerAdapter(Context context, ArrayList<TicketInfo> list) {
		this.context = context;
		this.arrayList = list;
		mInflater = LayoutInflater.from(context);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	@Override
	public int getCount() {
		// arrayList must not be null; the count is read without a check.
		return arrayList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewHolder holder = new ViewHolder();
		View layout = mInflater.inflate(R.layout.list_item_ticket, null);

		holder.imgPic = (CrtImageView) layout.findViewById(R.id.list_ticket_img);
		holder.tvTitle = (TextView) layout.findViewById(R.id.list_ticket_tvTitle);
		holder.tvPrice = (TextView) layout.findViewById(R.id.list_ticket_tvPrice);
		holder.tvDate = (TextView) layout.findViewById(R.id.list_ticket_tvDate);
		holder.tvCounts = (TextView) layout.findViewById(R.id.list_ticket_tvCounts);
		holder.tvType = (TextView) layout.findViewById(R.id.list_ticket_tvType);

		final TicketInfo info = arrayList.get(position);
		try {

			// Only the first entry of the semicolon-separated list is used, e.g. a/b.jpg;c/d.jpg
			// gives a/b.jpg. A null picture throws here and is caught below, so the text fields
			// are still bound but the image gets no click handler.
			String[] picName = info.getPicture().split(";");
			final String picOne = picName[0];
			String[] split = picOne.split("/");
			split[split.length - 1].replace(".jpg", "");

			String url = picOne;
			// The image is loaded only when SetInfo.isOffIntent returns false; the click handler
			// is set either way.
			if (!SetInfo.isOffIntent(context)) {
				holder.imgPic.display(url);
			}
			holder.imgPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(context, ImageViewActivity.class);
					in.putExtra("path", picOne);
					context.startActivity(in);
				}
			});
		} catch (Exception e) {
			AppLogger.e("", e);
		}
		holder.tvTitle.setText(info.getName());
		holder.tvPrice.setText(info.getPrice());
		holder.tvDate.setText(info.getTime());
		holder.tvCounts.setText(info.getTotalNum());
		holder.tvType.setText(info.getAdd1());

		hashMap.put(position, layout);
		if (hashMap.get(position) == null) {
			container.addView(new CrtImageView(context));
		} else {
			container.addView(hashMap.get(position));
		}
		return hashMap.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = hashMap.get(position);
		hashMap.remove(position);
		container.removeView(view);
	}

	class ViewHolder {
		private CrtImageView imgPic;
		private TextView tvTitle, tvPrice, tvDate, tvCounts, tvType;
	}

}
