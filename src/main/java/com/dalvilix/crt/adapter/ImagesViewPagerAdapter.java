/*
 * Pages a ViewPager over a caller-supplied list of CrtImageView views, one page per entry in imgs,
 * with the list and the array indexed in parallel by position. instantiateItem asks the view at a
 * position to display its string, attaches a click listener that opens PhotoZoomActivity with the
 * whole imgs array, and adds the view to the container. It returns that same view as the page key,
 * which destroyItem removes again by position.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dalvilix.crt.app.PhotoZoomActivity;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.view.CrtImageView;

import java.util.List;

public class ImagesViewPagerAdapter extends PagerAdapter {

	private List<CrtImageView> list;
	private Context context;
	private String[] imgs;
	
	public ImagesViewPagerAdapter(Context context, List<CrtImageView> list, String[] imgs){
		this.context = context;
		this.list = list;
		this.imgs = imgs;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(list.get(position));
	}

	@Override
	public int getCount() {
		// A null imgs array gives an empty pager.
		return imgs != null ? imgs.length : 0;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Strings of zero or one character skip loading and the click listener, but the view is
		// still added below, so the pager keeps a page at this position.
		if (imgs[position].length() > 1) {
			try {
				list.get(position).display(imgs[position]);
                list.get(position).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(context, PhotoZoomActivity.class);
                        i.putExtra("PhotoZoomActivity", imgs);
                        context.startActivity(i);
                    }
                });
            } catch (Exception ex){
                AppLogger.e("", ex);
            } catch (OutOfMemoryError es) {
				AppLogger.e("", es);
			}
		}
		container.addView(list.get(position));
		return list.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		Log.d("k","isViewFromObject");
		return view == object;
	}
	

}
