/*
 * Fills a station list for one line; each row shows the name, an optional spelling, optional
 * nearby info, and either a round marker or transfer icons. getView reuses rows through a tagged
 * ViewHolder. It hides the connecting line above the first station and below the last, so the
 * strip runs only between the end points. A station whose comma-separated line numbers contain
 * more than one entry is drawn as a transfer. Its combined background comes from the first
 * matching pair of lines, and one small icon per line in that pair is added to a horizontal
 * container. Other stations show their one-based position in a round marker.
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

public class LineStationAdapter extends BaseAdapter {

    public Context mContext;
    public LayoutInflater mInflater;
    public ArrayList<StationInfo> arrayList;

    public LineStationAdapter(Context context, ArrayList<StationInfo> arrayList) {
        super();
        this.mContext = context;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public StationInfo getItem(int pos) {
        return arrayList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (view == null) {
            view = mInflater.inflate(R.layout.list_item_line_station, null);
            holder.tv_stationName = (TextView) view.findViewById(R.id.list_line_station_tv_stationName);
            holder.tv_stationSpell = (TextView) view.findViewById(R.id.list_line_station_tv_stationSpell);
            holder.tv_nearInfo = (TextView) view.findViewById(R.id.list_line_station_tv_nearInfo);
            holder.layout_transferIcon = (LinearLayout) view.findViewById(R.id.list_line_station_layout_transferIcon);
            holder.tv_transferIcon = (TextView) view.findViewById(R.id.list_line_station_tvIcon);
            holder.img_line_top = (ImageView) view.findViewById(R.id.list_line_station_px_top);
            holder.img_line_bottom = (ImageView) view.findViewById(R.id.list_line_station_px_bottom);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (pos == 0) {
            holder.img_line_top.setVisibility(View.GONE);
        } else {
            holder.img_line_top.setVisibility(View.VISIBLE);
        }
        if (pos == arrayList.size() - 1) {
            holder.img_line_bottom.setVisibility(View.GONE);
        } else {
            holder.img_line_bottom.setVisibility(View.VISIBLE);
        }
        StationInfo info = arrayList.get(pos);
        holder.tv_stationName.setText(info.getStationName());
        // getStationNameSpell and getNearInfo must return non-null values because length() is
        // called on them. An empty value hides its TextView, so the row shrinks instead of leaving
        // a blank line.
        if (info.getStationNameSpell().length() > 0) {
            holder.tv_stationSpell.setText(info.getStationNameSpell());
            holder.tv_stationSpell.setVisibility(View.VISIBLE);
        } else {
            holder.tv_stationSpell.setVisibility(View.GONE);
        }
        if (info.getNearInfo().length() > 0) {
            holder.tv_nearInfo.setText(info.getNearInfo());
            holder.tv_nearInfo.setVisibility(View.VISIBLE);
        } else {
            holder.tv_nearInfo.setVisibility(View.GONE);
        }
        // Clearing first matters because a recycled row may still hold icons from the station it
        // last showed.
        holder.layout_transferIcon.removeAllViews();
        String lineNums = info.getLineNums();
        String[] arrs = lineNums.split(",");
        // For example, "1,3" splits into two entries and takes the transfer branch, while "2"
        // gives one entry and falls through to the numbered marker.
        if (arrs.length > 1) {
            holder.tv_transferIcon.setText("");
            String transfer = "";
            // The checks are substring tests on the whole string and run in order, so the first
            // pair whose two characters both appear wins. For "2,3,6", the 3-and-2 check matches
            // before the 6-and-3 check.
            if (lineNums.contains("1") && lineNums.contains("3")) {
                transfer = "1,3";
                holder.tv_transferIcon.setBackgroundResource(R.drawable.ic_station_change13);
            } else if (lineNums.contains("1") && lineNums.contains("6")) {
                transfer = "1,6";
                holder.tv_transferIcon.setBackgroundResource(R.drawable.ic_station_change36);
            } else if (lineNums.contains("1") && lineNums.contains("2")) {
                transfer = "1,2";
                holder.tv_transferIcon.setBackgroundResource(R.drawable.ic_station_change12);
            } else if (lineNums.contains("3") && lineNums.contains("2")) {
                transfer = "3,2";
                holder.tv_transferIcon.setBackgroundResource(R.drawable.ic_station_change23);
            } else if (lineNums.contains("6") && lineNums.contains("3")) {
                transfer = "3,6";
                holder.tv_transferIcon.setBackgroundResource(R.drawable.ic_station_change36);
            } else if (lineNums.contains("6") && lineNums.contains("国")) {
                transfer = "6,国";
                holder.tv_transferIcon.setBackgroundResource(R.drawable.ic_station_change6guo);
            }
            // If no pair matched, transfer stays empty and split yields one empty entry.
            // Integer.valueOf throws on that entry and the error is logged, so no icon is added
            // for it.
            String[] arr = transfer.split(",");
            for (int i = 0; i < arr.length; i++) {
                try {
                    ImageView img = new ImageView(mContext);
                    // The left padding of 5 pixels spaces the icons apart. Numbers other than 1,
                    // 2, 3 and 6 still add an ImageView, but with no image set.
                    img.setPadding(5, 0, 0, 0);
                    if (arr[i].contains("国")) {
                        img.setImageResource(R.drawable.ic_linenum_07_m);
                    } else {
                        switch (Integer.valueOf(arr[i])) {

                            case 1:
                                img.setImageResource(R.drawable.ic_linenum_01_m);
                                break;
                            case 2:
                                img.setImageResource(R.drawable.ic_linenum_02_m);
                                break;
                            case 3:
                                img.setImageResource(R.drawable.ic_linenum_03_m);
                                break;
                            case 6:
                                img.setImageResource(R.drawable.ic_linenum_06_m);
                                break;

                            default:
                                break;
                        }
                    }
                    holder.layout_transferIcon.addView(img);
                } catch (Exception ex){
                    AppLogger.e("", ex);
                }
            }
        } else {
            // Positions are zero-based, so the first station shows 1.
            holder.tv_transferIcon.setText("" + (pos + 1));
            holder.tv_transferIcon.setBackgroundResource(R.drawable.ic_station_round);
        }

        return view;
    }

    class ViewHolder {
        private TextView tv_stationName;
        private TextView tv_stationSpell;
        private TextView tv_nearInfo;
        private TextView tv_transferIcon;
        private ImageView img_line_top;
        private ImageView img_line_bottom;
        private LinearLayout layout_transferIcon;
    }

}
