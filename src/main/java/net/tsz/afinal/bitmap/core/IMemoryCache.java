/*
 * Contract for a string-keyed bitmap memory cache with store, lookup, removal, clearing and
 * logging.
 */
package net.tsz.afinal.bitmap.core;

import android.graphics.Bitmap;

public interface IMemoryCache {
	public void put(String key, Bitmap bitmap);

	public Bitmap get(String key);

	public void evictAll();

	public void remove(String key);

	public void logAll();
}
