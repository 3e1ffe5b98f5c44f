/*
 * Wraps a Tray AppPreferences store for the app's settings: the login id, a toggled definition
 * flag, comma-separated share and SHOU_CANG lists, seven URL values with MUrl fallbacks, and two
 * comma-separated lists of cached day strings. The list methods read the whole string, change it
 * in memory and write it back through put, so each list lives under one key. Each day in the
 * CacheDate and CompeteCacheDate lists is also a key of its own, and deleteCacheDate and
 * clearCacheDate clear that key along with the list.
 */
package cn.com.pritalor.digital.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.com.pritalor.digital.constant.MUrl;

import net.grandcentrix.tray.AppPreferences;

/**
 * 保存app常用配置
 */
public class SpHelper {
	SharedPreferences sp = null;
	AppPreferences appPreferences;
	private Context mContext;
	/**
	 * Keys in appPreferences for the toggled flag, the comma-joined share ids and the comma-joined
	 * SHOU_CANG list.
	 */
	private final String definition = "definition";
	private final String UM_SHARE = "UM_SHARE";
	private final String SHOU_CANG = "SHOU_CANG";

	/**
	 * Each instance builds its own AppPreferences from the given context, and every method below
	 * reads and writes through it.
	 */
	public SpHelper(Context context) {
		appPreferences = new AppPreferences(context);
		mContext = context;
		sp = context.getSharedPreferences("shanxi_", Context.MODE_PRIVATE
				| Context.MODE_MULTI_PROCESS);
	}

	public void put(String key, String value) {
		// Empty or null keys are ignored, and clearCacheDate relies on this when an empty list
		// yields a single empty day.
		if (!TextUtils.isEmpty(key))
			appPreferences.put(key, value);
	}

	public void put(String key, boolean value) {
		// Unlike the String overload, this overload does not check for an empty key.
		appPreferences.put(key, value);
	}

	public String get(String key) {
		return appPreferences.getString(key, null);
	}

	public boolean getBoolean(String key) {
		return appPreferences.getBoolean(key, false);
	}

	public boolean isLogin() {
		// Logged in means an "id" string has been stored; its value is not checked.
		return appPreferences.getString("id", null) != null;
	}

	public void setDefinition() {
		// Flips the stored flag. Because it defaults to false, the first call stores true.
		appPreferences.put(definition, !appPreferences.getBoolean(definition, false)
		);
	}

	public boolean getDefinition() {
		return appPreferences.getBoolean(definition, false);
	}

	public void addShare(String shareId) {
		// A key that was never set (null) or holds "" starts a new list, and later ids are
		// appended after a comma: adding "7" and then "9" gives "7,9". Duplicates are kept.
		if (TextUtils.isEmpty(getShare())) {
			put(UM_SHARE, shareId);
		} else {
			put(UM_SHARE, getShare() + "," + shareId);
		}
	}

	public String getShare() {
		return get(UM_SHARE);
	}

	public void clearShare() {
		// Stores "" instead of removing the key, so getShare returns "" afterwards, which addShare
		// treats as empty.
		put(UM_SHARE, "");
	}

	public void addShouCang(String shouCang) {
		if (TextUtils.isEmpty(getShouCang())) {
			put(SHOU_CANG, shouCang);
		} else {
			put(SHOU_CANG, getShouCang() + "," + shouCang);
		}
	}

	public void deleteShouCang(String shouCang) {
		// Removes every occurrence, then rebuilds the list in its original order because
		// addShouCang appends: "1,2,1,3" minus "1" becomes "2,3". Blanked slots and any empty
		// pieces already in the list are skipped when the list is rebuilt.
		String shouCangStr = getShouCang();
		if (!TextUtils.isEmpty(shouCangStr)) {
			String[] arrs = shouCangStr.split(",");

			for (int i = 0; i < arrs.length; i++) {
				if (arrs[i].equals(shouCang)) {
					arrs[i] = "";
				}
			}

			clearShouCang();

			for (int i = 0; i < arrs.length; i++) {
				if (!TextUtils.isEmpty(arrs[i])) {
					addShouCang(arrs[i]);
				}
			}
		}
	}

	public String getShouCang() {
		return get(SHOU_CANG);
	}

	public void clearShouCang() {
		put(SHOU_CANG, "");
	}

	/**
	 * Writes all seven URL values in one call. Each getter below falls back to its MUrl constant
	 * when its key was never stored.
	 */
	public void setJpg(String jpg, String pdf, String xml, String firstPage, String a, String b, String c) {
		appPreferences.put("jpg", jpg);
		appPreferences.put("pdf", pdf);
		appPreferences.put("xml", xml);
		appPreferences.put("firstPage", firstPage);
		appPreferences.put("a", a);
		appPreferences.put("b", b);
		appPreferences.put("c", c);
	}

	public String getJpg() {
		return appPreferences.getString("jpg", MUrl.URL_JPG);
	}

	public String getFirstPage() {
		return appPreferences.getString("firstPage", MUrl.URL_FIRST_PAGE);
	}

	public String getPdf() {
		return appPreferences.getString("pdf", MUrl.URL_PDF);
	}

	public String getXml() {
		return appPreferences.getString("xml", MUrl.URL_XML);
	}

	public String getA() {
		return appPreferences.getString("a", MUrl.URL_A);
	}

	public String getB() {
		return appPreferences.getString("b", MUrl.URL_B);
	}

	public String getC() {
		return appPreferences.getString("c", MUrl.URL_C);
	}

	/**
	 * 获得缓存的day
	 */
	public String[] getCacheDate() {
		// An empty stored value splits into one empty element, not an empty array, so callers get
		// [""] when no day is cached.
		return appPreferences.getString("CacheDate", "").split(",");
	}

	/**
	 * 删除缓存的day
	 */
	public void deleteCacheDate(String cacheDate) {
		// Clears the list and the day's own entry, then re-adds the other days from last to first.
		// Since putCacheDate prepends, the order is kept: "c,b,a" minus "b" is stored as "a," and
		// then "c,a".
		String[] cacheDateArray = getCacheDate();
		put("CacheDate", "");
		put(cacheDate, null);
		for (int i = cacheDateArray.length - 1; i >= 0; i--) {
			if (!cacheDateArray[i].equals(cacheDate)) {
				putCacheDate(cacheDateArray[i]);
			}
		}
	}

	/**
	 * 保存缓存的day
	 */
	public void putCacheDate(String cacheDate) {
		// If the date is already at index 1 or 2, it is swapped with index 0. At index 0 or beyond
		// 2, the list is left as is. A new date is prepended, so "b,a" plus "c" gives "c,b,a".
		String[] cacheDateArray = getCacheDate();
		for (int i = 0; i < cacheDateArray.length; i++) {
			if (cacheDateArray[i].equals(cacheDate)) {
				switch (i) {
					case 1:
						String temp = cacheDateArray[1];
						cacheDateArray[1] = cacheDateArray[0];
						cacheDateArray[0] = temp;
						StringBuilder builder = new StringBuilder();
						for (int j = 0; j < cacheDateArray.length; j++) {
							if (j == 0) {
								builder.append(cacheDateArray[j]);
							} else {
								builder.append("," + cacheDateArray[j]);
							}
						}
						put("CacheDate", builder.toString());
						break;
					case 2:
						String temp2 = cacheDateArray[2];
						cacheDateArray[2] = cacheDateArray[0];
						cacheDateArray[0] = temp2;
						StringBuilder builder1 = new StringBuilder();
						for (int j = 0; j < cacheDateArray.length; j++) {
							if (j == 0) {
								builder1.append(cacheDateArray[j]);
							} else {
								builder1.append("," + cacheDateArray[j]);
							}
						}
						put("CacheDate", builder1.toString());

						break;
				}
				// A day that is already in the list is never prepended again, whichever branch
				// ran.
				return;
			}
		}
		// Reached only for a day not yet in the list. When nothing is cached, the array is [""],
		// so the first day is stored with a trailing comma, as in "d,", and split drops the empty
		// piece on the next read.
		if (cacheDateArray.length == 0) {
			put("CacheDate", cacheDate);
		} else {
			StringBuilder builder = new StringBuilder();
			builder.append(cacheDate);
			for (int i = 0; i < cacheDateArray.length; i++) {
				builder.append("," + cacheDateArray[i]);
			}
			put("CacheDate", builder.toString());
		}

	}

	/**
	 * 获得整版缓存的day
	 */
	public String[] getCompeteCacheDate() {
		return appPreferences.getString("CompeteCacheDate", "").split(",");
	}

	/**
	 * 保存整版缓存的day
	 */
	public void putCompeteCacheDate(String cacheDate) {
		// Always prepends without checking for duplicates, so saving the same day twice lists it
		// twice. As in putCacheDate, the first save leaves a trailing comma.
		String[] cacheDateArray = getCompeteCacheDate();
		if (cacheDateArray.length == 0) {
			put("CompeteCacheDate", cacheDate);
		} else {
			StringBuilder builder = new StringBuilder();
			builder.append(cacheDate);
			for (int i = 0; i < cacheDateArray.length; i++) {
				builder.append("," + cacheDateArray[i]);
			}
			put("CompeteCacheDate", builder.toString());
		}

	}

	/**
	 * 清除缓存
	 */
	public void clearCacheDate() {
		String[] competeCacheDate = getCompeteCacheDate();
		// Each listed day is also a key of its own, so it is set to null before the list is reset.
		// The empty day produced by an empty list is skipped by put's key check.
		for (int i = 0; i < competeCacheDate.length; i++) {
			put(competeCacheDate[i], null);
		}
		put("CompeteCacheDate", "");

		String[] cacheDateArray = getCacheDate();
		for (int i = 0; i < cacheDateArray.length; i++) {
			put(cacheDateArray[i], null);
		}
		put("CacheDate", "");
	}
}
