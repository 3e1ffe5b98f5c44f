/*
 * The map runs in access order, so get moves a key to the end and eviction walks from the least
 * recently used key.
 */
package net.tsz.afinal.bitmap.core;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 最近最少使用缓存。每项的大小在加入时记下，移除时按记下的值扣减，
 * 因此 sizeOf 对同一项前后给出不同结果（如软引用已被回收）也不会使总量出错。
 */
public class LruMemoryCache<K, V> {
	private final LinkedHashMap<K, V> map = new LinkedHashMap<K, V>(16, 0.75f, true);
	private final HashMap<K, Integer> sizes = new HashMap<K, Integer>();
	private final int maxSize;
	private int size;

	public LruMemoryCache(int maxSize) {
		this.maxSize = maxSize;
	}

	/** 每项占用的大小，默认 1 */
	protected int sizeOf(K key, V value) {
		return 1;
	}

	public synchronized V get(K key) {
		return map.get(key);
	}

	/** 加入后从最久未用的项开始移除，直到总量不超过 maxSize */
	public synchronized void put(K key, V value) {
		// Removing first keeps a replaced key from being counted twice.
		remove(key);
		int s = sizeOf(key, value);
		map.put(key, value);
		sizes.put(key, s);
		size += s;
		Iterator<K> it = map.keySet().iterator();
		// Example: maxSize 3 with size 1 each: put a, b, c, then get a and put d, and b is
		// evicted. An entry bigger than maxSize evicts everything, itself included.
		while (size > maxSize && it.hasNext()) {
			size -= sizes.remove(it.next());
			it.remove();
		}
	}

	public synchronized void remove(K key) {
		Integer s = sizes.remove(key);
		if (s != null) {
			size -= s;
		}
		map.remove(key);
	}

	public synchronized void evictAll() {
		map.clear();
		sizes.clear();
		size = 0;
	}

	/** 当前总量（sizeOf 之和） */
	public synchronized int size() {
		return size;
	}

	public synchronized void LogAllKey() {
		for (K key : map.keySet()) {
			Log.d("tag", "LruMemoryCache--key:" + key + " size:" + sizes.get(key));
		}
	}
}
