/*
 * Feeds the menu a fixed set of ten entries, each pairing a label from infoArr with the icon at
 * the same index in imgArr. Three entries change with stored flags that are read again on every
 * bind. Positions 3 and 7 switch their icon when a notice flag or a message count is set, and
 * position 5 shows or hides a new badge from the stored "pake" value.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.info.ShareInfo;

public class MenuAdapter extends BaseAdapter {

	public LayoutInflater mInflater;
	public Context mContext;

	/**
	 * The order fixes each entry's position: getCount returns this array's length, and the special
	 * cases in getView use these indexes, so inserting an entry shifts them.
	 */
	private static final String infoArr[] = { "首页", "线网图", "官方动态", "运营公告", "轨道生活", "轨道广场", "都市资讯", "消息", "纪念票", "更多" };

	/**
	 * Must stay index-aligned with infoArr; a label without a matching icon gets its icon cleared
	 * rather than an index error.
	 */
	private static final int[] imgArr = { R.drawable.ic_menu_arr01, R.drawable.ic_menu_arr02, R.drawable.ic_menu_arr03, R.drawable.ic_menu_arr04, R.drawable.ic_menu_arr08, R.drawable.ic_menu_arr06, R.drawable.ic_menu_arr10, R.drawable.ic_menu_arr09, R.drawable.menu_ic_jinianpiao, R.drawable.menu_ic_gengduo };

	public MenuAdapter(Context c) {
		mContext = c;
		mInflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return infoArr.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_menu, null);
			holder = new ViewHolder();
			holder.imgNew = (ImageView) convertView.findViewById(R.id.list_menu_imgnew);
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.list_menu_imgIcon);
			holder.tvInfo = (TextView) convertView.findViewById(R.id.list_menu_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (imgArr.length > position) {
			holder.imgIcon.setImageResource(imgArr[position]);
		} else {
			holder.imgIcon.setImageBitmap(null);
		}
		holder.tvInfo.setText(infoArr[position]);
		if (position == 3) {// 运营公告头像切换
			// The flag is read on each bind, so calling notifyDataSetChanged after it changes is
			// enough to refresh the icon.
			boolean notice = SetInfo.getTagBooleanNoticeNew(mContext, "notice_new_flag");
			if (notice) {
				holder.imgIcon.setImageResource(R.drawable.ic_menu_arr04_newmsg);
			} else {
				holder.imgIcon.setImageResource(R.drawable.ic_menu_arr04);
			}
		}
		if (position == 5) {// 控制派客new的显示
			int pake = ShareInfo.getTagInt(mContext, "pake");
			// The badge is shown only while the stored value is 0; any other value hides it.
			if (pake == 0) {
				holder.imgNew.setImageResource(R.drawable.ic_menu_new_bg);
				holder.imgNew.setVisibility(View.VISIBLE);
			} else {
				holder.imgNew.setVisibility(View.GONE);
			}
		}
		if (position == 7) {// 消息列表推送与头像的是否有new显示
			int newmsg = ShareInfo.getTagInt(mContext, "newmsg");
			// Any nonzero stored count selects the pressed-style icon as the unread marker.
			if (newmsg != 0) {
				holder.imgIcon.setImageResource(R.drawable.ic_menu_arr09_pressed);
			} else {
				holder.imgIcon.setImageResource(R.drawable.ic_menu_arr09);
			}
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView imgIcon, imgNew;
		public TextView tvInfo;
	}

}
