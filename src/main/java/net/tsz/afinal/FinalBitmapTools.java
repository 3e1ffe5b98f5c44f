/*
 * Keeps one shared FinalBitmap with memory and disk cache sizes and a disk cache path under
 * external storage, and builds the PDF cache directory path.
 */
package net.tsz.afinal;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class FinalBitmapTools {
	private static FinalBitmap fb = null;
	/** 
	 * 图片缓存路径
	 */
	final static String imagePath = Environment.getExternalStorageDirectory().getPath() + "/pritalorDigital/imgcache";

	public static FinalBitmap getInstance(Context ctx) {
		return initFinalBitmap(ctx);
	}

	/**
	 * After this, the next getInstance builds and configures a fresh FinalBitmap.
	 */
	public static void destroy() {
		if (fb != null)
			fb.onDestroy();
		fb=null;
	}

	/**
	 * 获取FinalBitmap操作工具类
	 * 
	 * @param ctx
	 * @return FinalBitmap
	 */
	private synchronized static FinalBitmap initFinalBitmap(Context ctx) {
		if (fb != null) {
			return fb;
		} else {
			fb = FinalBitmap.create(ctx);// 初始化
			int maxMemory = 8 * 1024 * 1024;
			Log.d("tag", "Max---size" + fb);
			int size = (int) (0.75 * maxMemory);
			fb.configMemoryCacheSize(size);// 设置缓存占用
			fb.configDiskCacheSize(1024 * 1024 * 200);// 设置磁盘缓存
			fb.configDiskCachePath(imagePath);
			return fb;
		}
	}

	/**
	 * 获取当前设置的路径
	 * 
	 * @return
	 */
	public static String getPath() {
		return imagePath;
	}

	/**
	 * mkdir makes one level at a time, so the parent is created before pdf. The returned path ends
	 * with a slash so that a file name can be appended.
	 */
	public static String getPdfPath() {
		Log.d("tag", "path--->" + Environment.getExternalStorageDirectory());
		File temp = new File(Environment.getExternalStorageDirectory().getPath() + "/pritalorDigital");
		if (!temp.exists()) {
			temp.mkdir();
		}
		temp = new File(Environment.getExternalStorageDirectory().getPath() + "/pritalorDigital/pdf/");
		if (!temp.exists()) {
			temp.mkdir();
		}
		return Environment.getExternalStorageDirectory().getPath() + "/pritalorDigital/pdf/";
	}

}
