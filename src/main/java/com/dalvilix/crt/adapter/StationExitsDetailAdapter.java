/*
 * Binds station exits to detail rows that show a number, name and description above an embedded
 * list of the buses serving that exit. Each row with bus data gets a new BusAdapter over that
 * exit's buses, and tapping a bus opens BusDetailActivity with that bus passed as a serializable
 * extra. Rows are reused through a holder kept in the view's tag.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvilix.crt.app.BusDetailActivity;
import com.dalvilix.crt.app.R;
import com.dalvilix.crt.info.StationExitsInfo;
import com.dalvilix.crt.view.ScrollViewListView;

import java.io.Serializable;
import java.util.List;

/**
 * 站点出入口详情的适配器
 */
public class StationExitsDetailAdapter extends BaseAdapter {
    public LayoutInflater mInflater;   //视图容器
    public Context mContext;
    public List<StationExitsInfo> arrayList;  //列表内容集合

    public StationExitsDetailAdapter(Context c, List<StationExitsInfo> arr) {
        this.mContext = c;
        this.mInflater = LayoutInflater.from(c);
        this.arrayList = arr;
    }

    @Override
    public int getCount() {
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
        ViewHolder holder = new ViewHolder();
        // Views are looked up once per inflated row, including the nested bus list; recycled rows
        // reuse the tagged holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_station_exits_detail, null);
            holder.tv_Name = (TextView) convertView.findViewById(R.id.station_exits_tv_name);
            holder.tv_Sort = (TextView) convertView.findViewById(R.id.station_exits_tv_sort);
            holder.tv_Desc = (TextView) convertView.findViewById(R.id.station_exits_tv_near);
            holder.listView = (ScrollViewListView) convertView.findViewById(R.id.export_listview);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StationExitsInfo info = arrayList.get(position);
        holder.tv_Sort.setText(info.getNum());
        // Name and description both turn the literal text "null" into blank text.
        String sname = info.getName();
        if (sname.equals("null")) {
            sname = "";
        }
        holder.tv_Name.setText(sname);
        String stext = info.getDes();
        if (stext.equals("null")) {
            stext = "";
        }
        holder.tv_Desc.setText(stext);
        // With no bus data the adapter and listener of the recycled row are cleared, so it shows
        // no other exit's buses.
        if (info.getBusInfos()!=null) {
            // A new adapter is set on every bind, so the nested list always shows the buses of
            // this position's exit.
            holder.listView.setAdapter(new BusAdapter(mContext, info.getBusInfos(), false));
            holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                    Intent intent = new Intent(mContext, BusDetailActivity.class);
                    // position is the exit row captured when the row was bound and position2 the
                    // tapped bus within it; for example, exit row 2 and bus 0 sends the first bus
                    // of the third exit. The bus must be Serializable for the cast.
                    intent.putExtra("BusInfo", (Serializable) arrayList.get(position).getBusInfos().get(position2));
                    mContext.startActivity(intent);
                }
            });
        } else {
            holder.listView.setAdapter(null);
            holder.listView.setOnItemClickListener(null);
        }

        return convertView;
    }


    class ViewHolder {
        private TextView tv_Name;
        private TextView tv_Desc;
        private TextView tv_Sort;
        private ScrollViewListView listView;
    }
}
