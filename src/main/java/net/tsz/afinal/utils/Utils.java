/*
 * Two small helpers for the bitmap code: the last path segment of a url and a bitmap's byte count.
 */
package net.tsz.afinal.utils;

import android.graphics.Bitmap;

public class Utils {

	/** url 最后一个 "/" 之后的部分（与 FileCache、SimpleDownloader 取名方式相同） */
	public static String getFileName(String url) {
		// Example: a/b/c.jpg gives c.jpg.
		String[] temps = url.split("/");
		return temps[temps.length - 1];
	}

	/** 图片占用的字节数 */
	public static int getBitmapSize(Bitmap bitmap) {
		return bitmap.getByteCount();
	}
}
