/*
 * Binds a station's nearby facilities to list rows with a name, a description and a logo, reusing
 * rows through a holder kept in the view's tag. Errors while showing a logo are logged, so a row
 * is still returned.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.StatSerListInfo;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.view.CrtImageView;

import java.util.List;

/**
 * 站点详情附近设施的适配器
 */
public class StationSerandFactDetailAdapter extends BaseAdapter {
    /**
     * Working slot that every getView sets, from a new holder or the tag.
     */
    ViewHolder holder = null;
    public Context mContext;
    public LayoutInflater mInflater;
    public List<StatSerListInfo> arrayList;

    public StationSerandFactDetailAdapter(Context c, List<StatSerListInfo> arr) {
        this.mContext = c;
        this.mInflater = LayoutInflater.from(c);
        this.arrayList = arr;
    }

    public int getCount() {
        if (arrayList != null) {
            return arrayList.size();
        } else {
            return 0;
        }
    }

    public StatSerListInfo getItem(int pos) {
        return arrayList.get(pos);
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    public View getView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listview_item_station_service, null);
            holder.tv_Name = (TextView) convertView.findViewById(R.id.station_service_tv_name);
            holder.tv_Desc = (TextView) convertView.findViewById(R.id.station_service_tv_des);
            holder.iv_Logo = (CrtImageView) convertView.findViewById(R.id.station_service_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StatSerListInfo info = arrayList.get(pos);
        // Both a null name and the literal text "null" show as blank.
        if (info.getName() != null && !info.getName().equals("null")) {
            holder.tv_Name.setText(info.getName());
        } else {
            holder.tv_Name.setText("");
        }

        // The description is passed through without the "null" check used for the name.
        holder.tv_Desc.setText(info.getDes());

        // The background is cleared before display, so a recycled row starts without the previous
        // logo's background.
        try {
            ((CrtImageView) holder.iv_Logo).setBackgroundDrawable(null);
            holder.iv_Logo.display(info.getLogo());
        } catch (Exception e) {
            AppLogger.e("", e);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tv_Name;
        private TextView tv_Desc;
        private CrtImageView iv_Logo;
    }
}
