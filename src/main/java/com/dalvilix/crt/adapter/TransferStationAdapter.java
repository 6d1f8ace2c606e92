/*
 * Fills a list of route stations for a transfer journey, one row per StationInfo, using the list
 * and latest-arrival time passed to the constructor. getView inflates a row or reuses a recycled
 * one, keeping its child views in a ViewHolder stored as the row tag. It then chooses visibility,
 * labels and icons from the item's position and its junction, line and transfer fields. The first
 * row gets the boarding label and the deadline text, and the last row gets the end icon. Junction
 * rows after the first get a two-line icon from changeIcon.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.StationInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;

public class TransferStationAdapter extends BaseAdapter{
	public LayoutInflater mInflater;
	public Context mContext;
	public ArrayList<StationInfo> arrayList;

	/**
	 * Used only in the first row, inside the text asking passengers to reach this station before
	 * this time.
	 */
	private String lastTime;

	public TransferStationAdapter(Context context,
			ArrayList<StationInfo> arrayList, String lastTime) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.arrayList = arrayList;
		this.lastTime = lastTime;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public StationInfo getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids follow positions rather than items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A row is inflated only when nothing is recycled; storing the holder as the tag lets a
		// recycled row skip the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_transfer_station,
					null);
			holder.tv_set = (TextView) convertView
					.findViewById(R.id.list_transferstation_tvSet);
			holder.tv_stationName = (TextView) convertView
					.findViewById(R.id.list_transferstation_tvName);
			holder.tv_stationSpell = (TextView) convertView
					.findViewById(R.id.list_transferstation_tvNameSpell);
			holder.layout_direction = (LinearLayout) convertView
					.findViewById(R.id.list_transferstation_layoutDirection);
			holder.img_direction = (ImageView) convertView.findViewById(R.id.list_transferstation_imgDirection);
			holder.tv_direction = (TextView) convertView
					.findViewById(R.id.list_transferstation_tvDirection);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.list_transferstation_tv_time);
			holder.tv_timeInfo = (TextView) convertView
					.findViewById(R.id.list_transferstation_tvTimeInfo);
			holder.img_transferIcon = (ImageView) convertView
					.findViewById(R.id.list_transferstation_img_icon);
			holder.img_line_top = (ImageView) convertView
					.findViewById(R.id.list_transferstation_px_top);
			holder.img_line_bottom = (ImageView) convertView
					.findViewById(R.id.list_transferstation_px_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The connector above is hidden on the first row and the one below on the last, so a list
		// with a single item shows neither.
		if (position == 0) {
			holder.img_line_top.setVisibility(View.GONE);
		} else {
			holder.img_line_top.setVisibility(View.VISIBLE);
		}

		if (position == arrayList.size() - 1) {
			holder.img_line_bottom.setVisibility(View.GONE);
		} else {
			holder.img_line_bottom.setVisibility(View.VISIBLE);
		}

		StationInfo stationInfo = arrayList.get(position);
		holder.tv_stationName.setText(stationInfo.getStationName());
		holder.tv_time.setText(stationInfo.getTime());
		// An empty spelling hides its view instead of leaving a blank line. Both branches set
		// visibility because a recycled row may still carry another position's state.
		if (stationInfo.getStationNameSpell().length() > 0) {
			holder.tv_stationSpell.setText(stationInfo.getStationNameSpell());
			holder.tv_stationSpell.setVisibility(View.VISIBLE);
		} else {
			holder.tv_stationSpell.setVisibility(View.GONE);
		}

		if (position == 0) {
			holder.tv_timeInfo.setText("请乘客们最晚在" + lastTime + "之前到达本站");
			holder.tv_timeInfo.setVisibility(View.VISIBLE);
		} else {
			holder.tv_timeInfo.setVisibility(View.GONE);
		}

		// Junction values "1" and "2" take this branch; any other value goes to the plain-station
		// branch below.
		if (stationInfo.getIsJunction().equals("1")
				|| stationInfo.getIsJunction().equals("2")) {
			// The first row shows the boarding label and start icon; later junctions show the
			// transfer label and the combined-line icon from changeIcon.
			if (position == 0) {
				holder.tv_set.setText("乘坐");
				holder.img_transferIcon
						.setImageResource(R.drawable.ic_round_style_start);
			} else {
				holder.tv_set.setText("换乘");
				changeIcon(holder.img_transferIcon,
						stationInfo.getLineNums(), stationInfo);
			}
			holder.layout_direction.setVisibility(View.VISIBLE);
			// A missing transfer line, either null or the literal text "null", hides the direction
			// row and replaces whichever icon was just set with the plain round one.
			if (stationInfo.getTransferNum() == null
					|| stationInfo.getTransferNum().equals("null")) {
				holder.layout_direction.setVisibility(View.GONE);
				holder.img_transferIcon
						.setImageResource(R.drawable.ic_round_style01);
			} else {
				// A transfer line containing 国 gets its own badge. Otherwise the value must parse
				// as an integer, and only 1, 2, 3 and 6 have badges: "4" leaves the image as it
				// was, and "A" throws NumberFormatException, which is logged.
				if (stationInfo.getTransferNum().contains("国")) {
					holder.img_direction
							.setImageResource(R.drawable.ic_linenum_07_m);
				} else {
					try {
						int num = Integer.valueOf(stationInfo
								.getTransferNum());
						switch (num) {
						case 1:
							holder.img_direction
									.setImageResource(R.drawable.ic_linenum_01_m);
							break;
						case 2:
							holder.img_direction
									.setImageResource(R.drawable.ic_linenum_02_m);
							break;
						case 3:
							holder.img_direction
									.setImageResource(R.drawable.ic_linenum_03_m);
							break;
						case 6:
							holder.img_direction
									.setImageResource(R.drawable.ic_linenum_06_m);
							break;
						default:
							break;
						}
					} catch (Exception e) {
						AppLogger.e("",e);
					}
				}
				// The direction text is set whether or not a badge was chosen.
				holder.tv_direction.setText(stationInfo.getTransferDirection());
			}
		} else {
			if (position == 0) {
				holder.tv_set.setText("乘坐");
				int num = 0;
				try {
					String[] lineNums = stationInfo.getLineNums().split(",");
					// Any parse failure, such as a non-numeric first entry, leaves num at 0. That
					// skips the badge and direction text, while the direction row is still made
					// visible below.
					num = Integer.valueOf(lineNums[0]);
				} catch (Exception e) {
				}
				if (num != 0) {
					try {
						switch (num) {
						case 1:
							holder.img_direction
									.setImageResource(R.drawable.ic_linenum_01_m);
							break;
						case 2:
							holder.img_direction
									.setImageResource(R.drawable.ic_linenum_02_m);
							break;
						case 3:
							holder.img_direction
									.setImageResource(R.drawable.ic_linenum_03_m);
							break;
						case 6:
							holder.img_direction
									.setImageResource(R.drawable.ic_linenum_06_m);
							break;

						default:
							break;
						}
					} catch (Exception e) {
						AppLogger.e("",e);
						holder.img_direction
								.setImageResource(R.drawable.ic_linenum_07_m);
					}
					holder.tv_direction.setText(stationInfo
							.getTransferDirection());
				}
				holder.layout_direction.setVisibility(View.VISIBLE);
			} else {
				// Later plain stations only relabel the row and hide the direction row.
				holder.tv_set.setText("换乘");
				holder.layout_direction.setVisibility(View.GONE);
			}
			holder.img_transferIcon
					.setImageResource(R.drawable.ic_round_style01);
		}

		// Checked last so the end icon overrides any icon chosen above, including the start icon
		// when the list has one item.
		if (position == arrayList.size() - 1) {
			holder.img_transferIcon
					.setImageResource(R.drawable.ic_round_style_end);
		}

		return convertView;
	}

	/**
	 * 切换图片
	 */
	public void changeIcon(ImageView img, String lineNums, StationInfo stationInfo) {
		// Needs at least two comma-separated lines: fewer throws ArrayIndexOutOfBoundsException,
		// and a null transfer line throws NullPointerException at contains. Both are caught and
		// logged, leaving the image unchanged.
		try {
			String[] lines = lineNums.split(",");
			String mLine = lines[0];
			String mLine2 = lines[1];
			// Swaps the pair when the first entry contains the transfer line. For example, "1,2"
			// with transfer "1" gives mLine "2" and mLine2 "1", so ic_fang21; with transfer "2"
			// there is no swap, giving ic_fang12.
			if (mLine.contains(stationInfo.getTransferNum())) {
				mLine = lines[1];
				mLine2 = lines[0];
			} else if (mLine.contains("6")) {
				if (stationInfo.getTransferNum().contains("国")) {
					mLine = lines[1];
					mLine2 = lines[0];
				}
			}

			if (mLine.equals("1")) {
				if (mLine2.equals("2")) {
					img.setImageResource(R.drawable.ic_fang12);
				} else if (mLine2.equals("3")) {
					img.setImageResource(R.drawable.ic_fang13);
				} else if (mLine2.equals("6")) {
					img.setImageResource(R.drawable.ic_fang16);
				}
			} else if (mLine.equals("2")) {
				if (mLine2.equals("1")) {
					img.setImageResource(R.drawable.ic_fang21);
				} else if (mLine2.equals("3")) {
					img.setImageResource(R.drawable.ic_fang23);
				}
			} else if (mLine.equals("3")) {
				if (mLine2.equals("1")) {
					img.setImageResource(R.drawable.ic_fang31);
				} else if (mLine2.equals("2")) {
					img.setImageResource(R.drawable.ic_fang32);
				} else if (mLine2.equals("6")) {
					img.setImageResource(R.drawable.ic_fang36);
				}
			} else if (mLine.equals("6")) {
				if (mLine2.equals("1")) {
					img.setImageResource(R.drawable.ic_fang61);
				} else if (mLine2.equals("3")) {
					img.setImageResource(R.drawable.ic_fang63);
				} else if (mLine2.contains("国")) {
					img.setImageResource(R.drawable.ic_fang6guo);
				}
			} else if (mLine.contains("国")) {
				if (mLine2.equals("1")) {
					img.setImageResource(R.drawable.ic_fang61);
				} else if (mLine2.equals("3")) {
					img.setImageResource(R.drawable.ic_fang63);
				} else if (mLine2.contains("国")) {
					img.setImageResource(R.drawable.ic_fang6guo);
				}
			}

		} catch (Exception e) {
			AppLogger.e("",e);
		}

	}

	/**
	 * Row views looked up once when the row is inflated and reused through the row's tag.
	 */
	class ViewHolder {
		private TextView tv_set;
		private TextView tv_stationName;
		private TextView tv_stationSpell;
		private LinearLayout layout_direction;
		private ImageView img_direction;
		private TextView tv_direction;
		private TextView tv_time;
		private TextView tv_timeInfo;
		private ImageView img_transferIcon;
		private ImageView img_line_top;
		private ImageView img_line_bottom;
	}
}
