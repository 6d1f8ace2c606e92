/*
 * Binds a station's first and last train times for each metro line to rows holding a line badge, a
 * morning time and an afternoon time. The badge is picked from the line number, and rows are
 * reused through a holder kept in the view's tag.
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
import com.dalvilix.crt.info.StatFirLastInfo;

import java.util.List;

/**
 * 站点-上午下午首末班车的适配器
 */
public class StationMoriningAfternoonTimeAdapter extends BaseAdapter {
    public LayoutInflater mInflater;
    public Context mContext;
    public List<StatFirLastInfo> arrayList;

    public StationMoriningAfternoonTimeAdapter(Context c, List<StatFirLastInfo> arr) {
        this.mContext = c;
        this.mInflater = LayoutInflater.from(c);
        this.arrayList = arr;
    }

    @Override
    public int getCount() {
        // The list must not be null here.
        return arrayList.size();
    }

    @Override
    public StatFirLastInfo getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_station_time_morning_afternoon, null);
            holder.ivLine = (ImageView) convertView.findViewById(R.id.station_line);
            holder.tvMor = (TextView) convertView.findViewById(R.id.station_detail_tv_morning);
            holder.tvAfter = (TextView) convertView.findViewById(R.id.station_detail_tv_afternoon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StatFirLastInfo info = arrayList.get(position);
        // Line numbers containing 国 get ic_metro_07; any other value must parse as an integer, or
        // Integer.parseInt throws NumberFormatException out of getView.
        if(info.getLineNumber().contains("国")){
            holder.ivLine.setBackgroundResource(R.drawable.ic_metro_07);
        }else{
            // Only 1, 2, 3 and 6 set a background; any other number leaves the image's existing
            // background untouched.
            switch (Integer.parseInt(info.getLineNumber())) {
                case 1:
                    holder.ivLine.setBackgroundResource(R.drawable.ic_metro_01);
                    break;
                case 2:
                    holder.ivLine.setBackgroundResource(R.drawable.ic_metro_02);
                    break;
                case 3:
                    holder.ivLine.setBackgroundResource(R.drawable.ic_metro_03);
                    break;
                case 6:
                    holder.ivLine.setBackgroundResource(R.drawable.ic_metro_06);
                    break;
            }
        }
        // Both time texts are set on every bind, so each recycled row shows this line's times.
        holder.tvMor.setText(info.getMorning());
        holder.tvAfter.setText(info.getAfternoon());
        return convertView;
    }

    class ViewHolder {
        private ImageView ivLine;   //线路
        TextView tvMor;    //上午首末班车时间
        TextView tvAfter; //下午首末班车时间
    }
}
