/*
 * Feeds a ViewPager one page per BusinessInfo, inflating every page up front in the constructor
 * and caching them in a SparseArray keyed by index. instantiateItem fills the cached page from its
 * record each time the pager asks for it, and destroyItem only detaches the page, so the same View
 * is reused across visits. Tapping a page opens MerchantsDetailsActivity with the record and its
 * index in MerchantsActivity.instance.arrayList, so that static instance must be set before any
 * tap.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvilix.crt.app.MerchantsActivity;
import com.dalvilix.crt.app.MerchantsDetailsActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.BusinessInfo;
import com.dalvilix.crt.view.CrtImageView;
import com.dalvilix.crt.view.StarLevelView;

import java.io.Serializable;
import java.util.List;

public class BusinessPagerAdapter extends PagerAdapter {
	private SparseArray<View> mHashMap;
	private List<BusinessInfo> mList;

	public BusinessPagerAdapter(final Context context,List<BusinessInfo> list) {
		mList = list;
		LayoutInflater mInflater = LayoutInflater.from(context);
		// Only indexes 0 to j-1 get a cached page; items added to the list later have no entry in
		// mHashMap.
		int j = list.size();
		mHashMap = new SparseArray<View>(j);
		for (int i = 0; i < j; i++) {
			// Copies i into a final local so each page's listener captures its own index.
			final int position = i;
			final ViewHolder holder = new ViewHolder();
			View itemView = mInflater.inflate(R.layout.list_item_business, null);
			
			// 获取控件
			holder.layoutMain = (LinearLayout) itemView.findViewById(R.id.list_business_linearLayout);
			holder.imgPic = (CrtImageView) itemView.findViewById(R.id.list_business_img);
			holder.starLevelView = (StarLevelView) itemView.findViewById(R.id.list_business_starLevelView);
			holder.tvTitle = (TextView) itemView.findViewById(R.id.list_business_tvTitle);
			holder.tvStatus = (TextView) itemView.findViewById(R.id.list_business_tvStatus);
			holder.tvType = (TextView) itemView.findViewById(R.id.list_business_tvType);
			holder.tvPublishDate = (TextView) itemView.findViewById(R.id.list_business_tvDate);
			holder.tvTenancy = (TextView) itemView.findViewById(R.id.list_business_tvTenancy);
			holder.tvAddress = (TextView) itemView.findViewById(R.id.list_business_tvAddress);

			holder.layoutMain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MerchantsDetailsActivity.class);
					// The record is passed as a Serializable extra, so BusinessInfo must implement
					// Serializable or this cast throws.
					intent.putExtra("BusinessInfo", (Serializable) mList.get(position));
					// the detail screen recommends from MerchantsActivity's full list, so its index there
					intent.putExtra("position", MerchantsActivity.instance.arrayList.indexOf(mList.get(position)));
					context.startActivity(intent);
				}
			});
			itemView.setTag(holder);
			mHashMap.put(i, itemView);
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is the View itself, so an identity check matches the two.
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mHashMap.get(position);
		ViewHolder holder = (ViewHolder) view.getTag();
		BusinessInfo info = mList.get(position);
		// A status of "1" shows "正在招商"; any other value shows "已招完".
		if(info.getStatus().equals("1")){
			holder.tvStatus.setText("正在招商");
		}else{
			holder.tvStatus.setText("已招完");
		}
		holder.tvTitle.setText(info.getTitle());
		holder.tvType.setText(info.getAdd1() + "\t" + info.getPurpose() );
		holder.tvPublishDate.setText(""+info.getTime());
		holder.tvTenancy.setText("租期："+info.getRentTime());
		holder.tvAddress.setText(info.getAddr());
		// The star level string is parsed as a float, e.g. "3.5" becomes 3.5f.
		holder.starLevelView.setStarLevel(Float.valueOf(info.getStarLevel()));
		holder.imgPic.display(info.getAdd3());
		// The cached view is added again on each visit. A View can have only one parent, so
		// destroyItem must have removed it first.
		container.addView(view);
		return view;
	}
    
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is only removed, not discarded, so instantiateItem can add the cached view
        // again.
        container.removeView((View)object);
    }

	/**
	 * 方便Mapping
	 */
	static class ViewHolder {
		private LinearLayout layoutMain;
		private CrtImageView imgPic;
		private StarLevelView starLevelView;
		private TextView tvTitle;
		private TextView tvStatus;
		private TextView tvType;
		private TextView tvPublishDate;
		private TextView tvTenancy;
		private TextView tvAddress;
	}

}
