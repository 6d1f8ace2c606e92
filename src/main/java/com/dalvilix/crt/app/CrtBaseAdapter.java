/*
 * Base list adapter that keeps the item list for subclasses and answers count, item and id from
 * it; a null list counts as empty.
 */
package com.dalvilix.crt.app;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表Adapter基类：持有数据列表，子类只需实现 getView。
 */
public abstract class CrtBaseAdapter<T> extends BaseAdapter {

	protected List<T> list;

	public CrtBaseAdapter(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position.
		return position;
	}

}
