/*
 * Adapts a size-bounded LruMemoryCache of soft references to the IMemoryCache contract. sizeOf
 * weighs a live bitmap with Utils.getBitmapSize. get prunes entries whose bitmap was collected,
 * and eviction, removal and logging pass straight to the LRU map.
 */
package net.tsz.afinal.bitmap.core;

import android.graphics.Bitmap;
import android.util.Log;

import net.tsz.afinal.utils.Utils;

import java.lang.ref.SoftReference;

/**
 * Holds bitmaps only through soft references, so the garbage collector may reclaim any entry under
 * memory pressure; callers must handle a null from get.
 */
public class SoftMemoryCacheImpl implements IMemoryCache {

	private final LruMemoryCache<String, SoftReference<Bitmap>> mMemoryCache;

	public SoftMemoryCacheImpl(int size) {
		mMemoryCache = new LruMemoryCache<String, SoftReference<Bitmap>>(size) {

			// 软引用中的bitmap可能已被回收，此时按 1 计算
			@Override
			 protected int sizeOf(String key, SoftReference<Bitmap> sBitmap) {
				// A null reference weighs the same as a collected one.
				Bitmap bitmap = null == sBitmap ? null : sBitmap.get();
				return null == bitmap ? 1 : Utils.getBitmapSize(bitmap);
			}
		};
	}

	// 加入新的bitmap对象
	public void put(String key, Bitmap bitmap) {
		Log.d("tag", "mMemoryCache--SoftMemoryCacheImpl->key:" + key);
 		// Each put wraps the bitmap in a fresh SoftReference, which the LRU weighs through sizeOf
 		// above.
 		mMemoryCache.put(key, new SoftReference<Bitmap>(bitmap));
		Log.d("tag", "mMemoryCache--add->key00>:" + Runtime.getRuntime().totalMemory());
		Log.d("tag", "mMemoryCache--SoftMemoryCacheImpl--end->size:" + mMemoryCache.size());
	}

	public Bitmap get(String key) {
		SoftReference<Bitmap> memBitmap = mMemoryCache.get(key);
		Log.d("tag", "MEMORY-->GET->>:" + key + "SIZE:" + mMemoryCache.size());
		if (null == memBitmap) {
			return null;
		}
		// 已被回收的软引用从缓存中移除
		if (null == memBitmap.get()) {
			remove(key);
		}
		// After the prune, the cleared reference still yields null here, so the caller sees a
		// miss.
		return memBitmap.get();
	}

	public void evictAll() {
		mMemoryCache.evictAll();
	}

	public void remove(String key) {
		mMemoryCache.remove(key);
	}

	public void logAll() {
		mMemoryCache.LogAllKey();
	}

}
