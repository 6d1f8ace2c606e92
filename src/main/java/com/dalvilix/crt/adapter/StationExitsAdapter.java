/*
 * Binds station exit entries to list rows showing a number badge, a name and a nearby description,
 * reusing inflated rows through a holder kept in the row's tag. Open and unopened exits differ in
 * name colour, badge background and a suffix added to the name.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.StationExitsInfo;

import java.util.List;

/**
 * 站点出入口列表的适配器
 */
public class StationExitsAdapter extends BaseAdapter {
    public LayoutInflater mInflater;   //视图容器
    public Context mContext;
    public List<StationExitsInfo> arrayList;  //列表内容集合

    public StationExitsAdapter(Context c, List<StationExitsInfo> arr) {
        this.mContext = c;
        this.mInflater = LayoutInflater.from(c);
        this.arrayList = arr;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows instead of failing.
        if (arrayList != null) {
            return arrayList.size();
        } else {
            return 0;
        }
    }

    @Override
    public StationExitsInfo getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StationExitsAdapter.ViewHolder holder = new StationExitsAdapter.ViewHolder();
        // Only a freshly inflated row looks up its views; a recycled row gets its holder back from
        // the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_station_exits, null);
            holder.tv_Name = (TextView) convertView.findViewById(R.id.station_exits_tv_name);
            holder.tv_Sort = (TextView) convertView.findViewById(R.id.station_exits_tv_sort);
            holder.tv_near = (TextView) convertView.findViewById(R.id.station_exits_tv_near);
            convertView.setTag(holder);
        } else {
            holder = (StationExitsAdapter.ViewHolder) convertView.getTag();
        }
        StationExitsInfo info = arrayList.get(position);
        holder.tv_Sort.setText(info.getNum());  //设置编号
        // Visibility, colour and background are set on every bind, so a recycled row never keeps
        // another exit's look.
        holder.tv_Sort.setVisibility(View.VISIBLE);

        // An isOpen of 0 marks an unopened exit; any other value is shown as open.
        if (info.getIsOpen() == 0) {
            //没开通
            String sname = info.getName();
            // The literal text "null" is shown as blank, so an unopened exit with that name shows
            // only the suffix "（未开通）".
            if (sname.equals("null")) {
                sname = "";
            }
            holder.tv_Name.setText(sname + "（未开通）");  //设置名字
            holder.tv_Name.setTextColor(mContext.getResources().getColor(R.color.gray));
            holder.tv_Sort.setBackgroundResource(R.drawable.bus_sort_bg_gray);
        } else {
            //开通
            String sname = info.getName();
            if (sname.equals("null")) {
                sname = "";
            }
            holder.tv_Name.setText(sname);  //设置名字
            holder.tv_Name.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.tv_Sort.setBackgroundResource(R.drawable.export_sort_bg);
        }

        String sdesc = info.getDes();
        // The description gets the same "null" text check as the name before it is shown.
        if (sdesc.equals("null")) {
            sdesc = "";
        }
        holder.tv_near.setText(sdesc);  //设置描述

        return convertView;
    }

    class ViewHolder {
        private TextView tv_Sort;
        private TextView tv_Name;
        private TextView tv_near;
    }
}
