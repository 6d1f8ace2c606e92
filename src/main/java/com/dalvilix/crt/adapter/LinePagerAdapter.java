/*
 * Pages through metro line cards, one per LineInfo, inflating each card in instantiateItem and
 * filling its text fields, number badge and images. The line number picks the drawables: a number
 * containing "国" uses the 06 set, the values 1, 2, 3 and 6 use their matching sets, and any other
 * value keeps the layout defaults. Tapping the card's main layout opens LineDetailsActivity with
 * the LineInfo as an extra. Created pages are kept in a SparseArray keyed by position, and
 * destroyItem reads it to find the view to remove.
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

import com.dalvilix.crt.app.LineDetailsActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.LineInfo;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.view.CrtImageView;

import java.util.ArrayList;

public class LinePagerAdapter extends PagerAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<LineInfo> arrayList;

	public LinePagerAdapter(Context context,
			ArrayList<LineInfo> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
		this.mInflater = LayoutInflater.from(context);
		// The SparseArray is shared by instantiateItem and destroyItem. It holds an entry for each
		// position that has been instantiated and not yet destroyed.
		this.hashMap = new SparseArray<View>();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewHolder holder = new ViewHolder();
		// Inflated without a parent. The view is attached to the container only after it has been
		// stored in the SparseArray below.
		View view = mInflater.inflate(R.layout.list_item_line, null);
		holder.layoutMain = (LinearLayout) view.findViewById(R.id.list_line_layoutMain);
		holder.imgPic = (CrtImageView) view.findViewById(R.id.list_line_img);
		holder.imgCarType = (CrtImageView) view.findViewById(R.id.list_line_imgCarType);
		holder.imgCulture = (CrtImageView) view.findViewById(R.id.list_line_imgculture);
		holder.imgNum = (TextView) view.findViewById(R.id.list_line_imgNum);
		holder.tvCarType = (TextView) view.findViewById(R.id.list_line_tvCarType);
		holder.tvStartName = (TextView) view.findViewById(R.id.list_line_tvStartName);
		holder.tvStartSpell = (TextView) view.findViewById(R.id.list_line_tvStartSpell);
		holder.tvEndName = (TextView) view.findViewById(R.id.list_line_tvEndName);
		holder.tvEndSpell = (TextView) view.findViewById(R.id.list_line_tvEndSpell);
		holder.tvDistance = (TextView) view.findViewById(R.id.list_line_tvDistance);
		holder.tvOpenDate = (TextView) view.findViewById(R.id.list_line_tvOpenDate);
		holder.tvDes = (TextView) view.findViewById(R.id.list_line_tvDes);
		final LineInfo info = arrayList.get(position);
		holder.imgNum.setText(info.getAdd2());
		holder.tvStartName.setText(info.getStartstat());
		holder.tvStartSpell.setText(info.getStartstatSpell());
		holder.tvEndName.setText(info.getEndstat());
		holder.tvEndSpell.setText(info.getEndstatSpell());
		holder.tvCarType.setText(info.getLsysname());
		holder.tvDistance.setText(info.getLlength());
		holder.tvOpenDate.setText(info.getLopentime());
		holder.tvDes.setText(info.getLdes());
		try {
			// A null number throws on contains. A non-numeric number without "国" throws in
			// Integer.valueOf. Both are logged by the catch, the badge keeps its layout default,
			// and the picture load and click listener below still run.
			if (info.getNum().contains("国")) {
				holder.imgNum.setBackgroundResource(R.drawable.ic_metro_num06);
				holder.imgCarType.setImageResource(R.drawable.ic_metro_line06);
				holder.imgCulture.setImageResource(R.drawable.ic_metro_cultrue06);
			} else {
				switch (Integer.valueOf(info.getNum())) {
				case 1:
					holder.imgNum.setBackgroundResource(R.drawable.ic_metro_num01);
					holder.imgCarType.setImageResource(R.drawable.ic_metro_line01);
					holder.imgCulture.setImageResource(R.drawable.ic_metro_cultrue01);
					break;
				case 2:
					holder.imgNum.setBackgroundResource(R.drawable.ic_metro_num02);
					holder.imgCarType.setImageResource(R.drawable.ic_metro_line02);
					holder.imgCulture.setImageResource(R.drawable.ic_metro_cultrue02);
					break;
				case 3:
					holder.imgNum.setBackgroundResource(R.drawable.ic_metro_num03);
					holder.imgCarType.setImageResource(R.drawable.ic_metro_line03);
					holder.imgCulture.setImageResource(R.drawable.ic_metro_cultrue03);
					break;
				case 6:
					holder.imgNum.setBackgroundResource(R.drawable.ic_metro_num06);
					holder.imgCarType.setImageResource(R.drawable.ic_metro_line06);
					holder.imgCulture.setImageResource(R.drawable.ic_metro_cultrue06);
					break;

				default:
					break;
				}
			}
		} catch (Exception e) {
			AppLogger.e("", e);
		}
		try {
			String url = info.getLpicture();
			// Image loading errors, including running out of memory, are logged and do not stop
			// the page from being added.
			holder.imgPic.display(url);
		} catch (Exception e) {
			AppLogger.e("", e);
		}catch (OutOfMemoryError es) {
			AppLogger.e("", es);
		}
		
		holder.layoutMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,LineDetailsActivity.class);
				// putExtra only accepts a Serializable or Parcelable, so LineInfo must be one of
				// these for this call to compile.
				intent.putExtra("LineInfo", info);
				context.startActivity(intent);
			}
		});
		// The view is stored under its position before it is added. The returned object is that
		// same view, which isViewFromObject matches by identity.
		hashMap.put(position, view);
		if (hashMap.get(position) == null) {
			container.addView(new CrtImageView(context));
		} else {
			container.addView(hashMap.get(position));
		}
		return hashMap.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Looks the view up by position instead of using the object argument, and drops the map
		// entry before removing the view from the container.
		View view = hashMap.get(position);
		hashMap.remove(position);
		container.removeView(view);
	}

	private SparseArray<View> hashMap;

	class ViewHolder {
		private LinearLayout layoutMain;
		private CrtImageView imgPic;
		private TextView tvStartName;
		private TextView tvStartSpell;
		private TextView tvEndName;
		private TextView tvEndSpell;
		private TextView tvCarType;
		private TextView tvDistance;
		private TextView tvOpenDate;
		private TextView tvDes;
		private TextView imgNum;
		private CrtImageView imgCarType;
		private CrtImageView imgCulture;
	}
}
