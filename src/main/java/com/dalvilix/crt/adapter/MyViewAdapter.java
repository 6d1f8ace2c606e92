/*
 * Serves a fixed list of Views to a ViewPager, adding the page's View to the container when asked
 * and removing it again by position.
 */
package com.dalvilix.crt.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 的适配器：每页是列表中的一个 View
 */
public class MyViewAdapter extends PagerAdapter {

	private List<? extends View> list;

	public MyViewAdapter(Context context, List<? extends View> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(list.get(position));
		// The View itself is the page key, hence the identity check in isViewFromObject.
		// destroyItem finds the View by position, so the list must not change while the pager uses
		// it.
		return list.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(list.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
