/*
 * A LinkedHashMap kept in access order that drops its least recently used entry once its size
 * exceeds the max given at construction, which makes it a bounded LRU cache.
 */
package com.dalvilix.crt.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * MyHashMap 内存回收类
 * 
 */

public class MyHashMap extends LinkedHashMap<Object, Object> {

	private static final long serialVersionUID = -5854841230405218037L;
	private final int MAX_ENTRIES;
	private final static float DEFAULT_LOAD_FACTOR = 0.75f;
	/**
	 * 重写①构造函数 按访问顺序排列元素，超过max时回收最久未访问的元素
	 * 
	 * @param max
	 */
	public MyHashMap(final int max) {
		// true selects access order, so get moves an entry to the end. Example: with max 2, put a,
		// put b, get a, then put c, and b is evicted.
		super(max, DEFAULT_LOAD_FACTOR, true);
		this.MAX_ENTRIES = max;
	}

	/**
	 * 重写②自动回收最少使用的key,value
	 */
	protected boolean removeEldestEntry(final Map.Entry<Object, Object> eldest) {
		return size() > MAX_ENTRIES;
	}

	/**
	 * 测试方法
	 */
	public void debug() {
		Iterator<?> iter = entrySet().iterator();// 遍历所有key,value
		while (iter.hasNext()) {

			@SuppressWarnings("unchecked")
			Map.Entry<Object, Object> entry = (Map.Entry<Object, Object>) iter
					.next();
			String key = (String) entry.getKey();
		}
	}
}
