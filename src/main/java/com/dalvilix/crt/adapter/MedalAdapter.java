/*
 * Shows medal icons with their names and pads the end of the list with blank cells: the last
 * isEmpy positions keep their cell but hide the icon and clear the text. The isGet flag of each
 * medal picks which of its two picture URLs is displayed.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.MedalInfo;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.view.CrtImageView;

import java.util.List;

public class MedalAdapter extends BaseAdapter {
	Context context;
	List<MedalInfo> list;
	/**
	 * Number of trailing list entries drawn as blank cells; with 10 items and isEmpy 2, positions
	 * 8 and 9 are blank.
	 */
	int isEmpy = 0;
	Holder holder = null;

	public MedalAdapter(Context c, List<MedalInfo> list, int isEmpy) {
		this.list = list;
		this.isEmpy = isEmpy;
		this.context = c;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View cView, ViewGroup parent) {
		if (null == cView) {
			holder = new Holder();
			cView = LayoutInflater.from(context).inflate(R.layout.list_item_medal_layout, null);
			holder.icon = (CrtImageView) cView.findViewById(R.id.list_medail_icon);
			holder.desc = (TextView) cView.findViewById(R.id.list_medail_desc);
			cView.setTag(holder);
		} else {
			holder = (Holder) cView.getTag();
		}
		// INVISIBLE keeps the blank cell's space in the layout. Both branches set visibility
		// because a recycled cell may come from the other branch.
		if (position >= list.size() - isEmpy) {
			holder.icon.setVisibility(View.INVISIBLE);
			holder.desc.setText("");
		} else {
			holder.icon.setVisibility(View.VISIBLE);
			MedalInfo info = list.get(position);
			holder.desc.setText(info.getName());
			// "1" selects picture1 and any other value, null included, selects picture0.
			// OutOfMemoryError is an Error rather than an Exception, so it needs its own catch to
			// keep a failed image load from ending getView.
			try {
				String url = "1".equals(info.getIsGet()) ? info.getPicture1() : info.getPicture0();
				holder.icon.display(url);
			} catch (Exception e) {
				AppLogger.e("", e);
			} catch (OutOfMemoryError e) {
				AppLogger.e("", e);
			}
		}
		return cView;
	}

	class Holder {
		CrtImageView icon;
		TextView desc;
	}
}
