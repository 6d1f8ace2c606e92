/*
 * Binds station search results to rows showing name, address, an optional nearby-info line, a
 * toilet marker and one icon per metro line. In the nearby text, the search keyword is coloured
 * red through parseText, and the plain text is used if that fails. Line icons are rebuilt from the
 * comma-separated line list on every bind, so recycled rows carry no stale icons.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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

public class StationInfoAdapter extends BaseAdapter {
    private LayoutInflater mlInflater;
    private Context context;
    private ArrayList<StationInfo> list;
    /**
     * Keyword highlighted in the nearby text; it is fixed for the adapter's whole life.
     */
    private String searchStr;
    public StationInfoAdapter(Context context,ArrayList<StationInfo> list,String searchStr){
        this.context = context;
        this.mlInflater = LayoutInflater.from(context);
        this.list = list;
        this.searchStr = searchStr;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public StationInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = mlInflater.inflate(R.layout.list_item_stationinfo, null);
            holder.tv_stationName = (TextView) convertView.findViewById(R.id.list_stationinfo_tv_stationName);
            holder.tv_stationAddress = (TextView) convertView.findViewById(R.id.list_stationinfo_tv_address);
            holder.tv_nearInfo = (TextView) convertView.findViewById(R.id.list_stationinfo_tv_nearinfo);
            holder.img_wc = (ImageView) convertView.findViewById(R.id.list_stationinfo_img_wc);
            holder.layout_stationIcon = (LinearLayout) convertView.findViewById(R.id.list_stationinfo_layout_stationIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StationInfo stationInfo = list.get(position);
        holder.tv_stationName.setText(stationInfo.getStationName());
        holder.tv_stationAddress.setText(stationInfo.getAdd1());

        // Nearby text of one character or less hides the line entirely.
        if(stationInfo.getNearInfo().length()>1){
            // setText replaces the old content with the prefix, so text appended on earlier binds
            // never piles up on a recycled row.
            holder.tv_nearInfo.setText("周边:");
            try {
                holder.tv_nearInfo.append(parseText(stationInfo.getNearInfo()));
            }catch (Exception e){
                AppLogger.e("",e);
                holder.tv_nearInfo.append(stationInfo.getNearInfo());
            }
            holder.tv_nearInfo.setVisibility(View.VISIBLE);
        }else{
            holder.tv_nearInfo.setVisibility(View.GONE);
        }


        // INVISIBLE rather than GONE keeps the icon's space in the layout when a station has no
        // toilet.
        if (stationInfo.getHastoilet().equals("1")) {
            holder.img_wc.setVisibility(View.VISIBLE);
        } else {
            holder.img_wc.setVisibility(View.INVISIBLE);
        }

        // Clearing first stops a recycled row from keeping the previous station's icons.
        holder.layout_stationIcon.removeAllViews();
        if(stationInfo.getLineNums()!=null && stationInfo.getLineNums().length()>0){
            // For example, "1,3" yields two icons, ic_metro_01 then ic_metro_03.
            String[] lineNumArr =stationInfo.getLineNums().split(",");
            for (int i=0;i<lineNumArr.length;i++){
                try {
                    ImageView iv = new ImageView(context);
                    iv.setPadding(5, 0, 0, 0);
                    int num;
                    // Entries containing 国 use ic_metro_07 and skip number parsing.
                    if (lineNumArr[i].contains("国")) {
                        iv.setImageResource(R.drawable.ic_metro_07);
                    } else {
                        // A non-numeric entry throws here and is logged; because addView comes
                        // after, that entry gets no icon while the others still do.
                        num = Integer.valueOf(lineNumArr[i]);
                        switch (num) {
                            case 1:
                                iv.setImageResource(R.drawable.ic_metro_01);
                                break;
                            case 2:
                                iv.setImageResource(R.drawable.ic_metro_02);
                                break;
                            case 3:
                                iv.setImageResource(R.drawable.ic_metro_03);
                                break;
                            case 6:
                                iv.setImageResource(R.drawable.ic_metro_06);
                                break;
                            // Other numbers still add an ImageView, with no image but with its
                            // 5-pixel left padding.
                            default:
                                break;
                        }
                    }
                    holder.layout_stationIcon.addView(iv);
                }catch (Exception e){
                    AppLogger.e("",e);
                }
            }
        }

        return convertView;
    }

    /**
     * 设置搜索关键字定制颜色
     */
    public SpannableString parseText(String text){
        // If searchStr does not occur, index is -1 and setSpan throws, which the caller in getView
        // catches.
        int index = text.indexOf(searchStr);//记录关键字在text中的开始位置
        SpannableString ss = new SpannableString(text);
        ForegroundColorSpan colorSpanSearch = new ForegroundColorSpan(Color.RED);
        // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the span's end takes the colour too,
        // while text inserted at its start does not.
        ss.setSpan(colorSpanSearch, index, index + searchStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ss;
    }

    class ViewHolder {
        private TextView tv_stationName;
        private TextView tv_stationAddress;
        private TextView tv_nearInfo;
        private ImageView img_wc;
        private LinearLayout layout_stationIcon;
    }
}
