/*
 * Binds station services to grid cells that show a name and a logo loaded through
 * CrtImageView.display. Cells are reused through a holder kept in each view's tag. The holder
 * field is only a working slot that getView sets at the start of every call.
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

public class StationSerAdapter extends BaseAdapter {
    public Context mContext;
    public LayoutInflater mInflater;
    public List<StatSerListInfo> arrayList;
    /**
     * Set at the start of each getView, from a new holder or the tag; nothing in it is needed
     * between calls.
     */
    ViewHolder holder = null;

    public StationSerAdapter(Context c, List<StatSerListInfo> arr) {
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

    public StatSerListInfo getItem(int position) {
        return arrayList.get(position);
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    public View getView(final int pos, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.gridview_item_station_service, null);
            holder.tv_Name = (TextView) convertView.findViewById(R.id.station_service_tv);
            holder.iv_Logo = (CrtImageView) convertView.findViewById(R.id.station_service_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StatSerListInfo info = arrayList.get(pos);

        String at = info.getName();   //名字
        // The literal text "null" becomes an empty label.
        if (at.equals("null")) {
            at = "";
        }
        holder.tv_Name.setText(at);

        // The background is cleared before display is asked for the new logo, so a recycled cell
        // does not keep what it showed before.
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
        private CrtImageView iv_Logo;
    }


}
