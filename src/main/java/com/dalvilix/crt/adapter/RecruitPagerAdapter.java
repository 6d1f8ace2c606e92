/*
 * Supplies the pages of a ViewPager-style pager, one per RecruitInfo in the list. instantiateItem
 * inflates a fresh list_item_recruit view for a position, fills its text fields and picture, and
 * adds it to the container. Each built view is kept in a SparseArray keyed by position and
 * returned as the page key, so isViewFromObject can compare by identity and destroyItem can find
 * the same view to detach. Tapping a page opens RecruitDetailsActivity with that entry passed as a
 * serializable extra.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvilix.crt.app.R;
import com.dalvilix.crt.app.RecruitDetailsActivity;
import com.dalvilix.crt.info.RecruitInfo;
import com.dalvilix.crt.view.CrtImageView;

import java.io.Serializable;
import java.util.List;

public class RecruitPagerAdapter extends PagerAdapter {

    private Context context;
    private List<RecruitInfo> arrayList;
    private LayoutInflater mInflater;
    /**
     * Pages currently attached, keyed by pager position; an entry is added in instantiateItem and
     * removed for that position in destroyItem.
     */
    private SparseArray<View> hashMap;

    public RecruitPagerAdapter(Context context, List<RecruitInfo> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        this.mInflater = LayoutInflater.from(context);
        this.hashMap = new SparseArray();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The key returned by instantiateItem is the page view itself, so an identity check is the
        // whole match.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        RecruitPagerAdapter.ViewHolder holder = new RecruitPagerAdapter.ViewHolder();
        // No view is recycled here: every call inflates a new page, and the holder only lives for
        // this call.
        View v = mInflater.inflate(R.layout.list_item_recruit, null);
        holder.layoutMain = (LinearLayout) v.findViewById(R.id.list_recruit_linearLayout);
        holder.imgPic = (CrtImageView) v.findViewById(R.id.list_recruit_imgPic);
        holder.tvTitle = (TextView) v.findViewById(R.id.list_recruit_tvTitle);
        holder.tvCounts = (TextView) v.findViewById(R.id.list_recruit_tvCounts);
        holder.tvCategory = (TextView) v.findViewById(R.id.list_recruit_tvCategory);
        holder.tvType = (TextView) v.findViewById(R.id.list_recruit_tvType);
        holder.tvTime = (TextView) v.findViewById(R.id.list_recruit_tvTime);
        holder.tvAddress = (TextView) v.findViewById(R.id.list_recruit_tvAddress);

        RecruitInfo recruitInfo = arrayList.get(position);
        holder.tvTitle.setText(recruitInfo.getName());
        holder.tvCounts.setText(recruitInfo.getNum());
        holder.tvCategory.setText(recruitInfo.getCategory());
        holder.tvType.setText(recruitInfo.getType());
        holder.tvTime.setText(recruitInfo.getTime());
        holder.tvAddress.setText(recruitInfo.getArea());
        holder.imgPic.display(recruitInfo.getPicture());

        holder.layoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,RecruitDetailsActivity.class);
                // The entry is read from the list when the page is tapped, not when it is built,
                // and it must be Serializable or the cast throws ClassCastException.
                intent.putExtra("RecruitInfo", (Serializable) arrayList.get(position));
                context.startActivity(intent);
            }
        });
        // Stored before being added, so the view added to the container, the returned key and the
        // view destroyItem later removes are the same object.
        hashMap.put(position, v);

        if (hashMap.get(position) == null) {
            CrtImageView imageView = new CrtImageView(context);
            container.addView(imageView);
        } else {
            container.addView(hashMap.get(position));
        }
        return hashMap.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = hashMap.get(position);
        // Removing the entry drops the map's reference to the page that is being destroyed.
        hashMap.remove(position);
        container.removeView(v);
    }

    class ViewHolder {
        private LinearLayout layoutMain;
        private CrtImageView imgPic;
        private TextView tvTitle;
        private TextView tvCounts;
        private TextView tvCategory;
        private TextView tvType;
        private TextView tvTime;
        private TextView tvAddress;
    }

}
