/*
 * display records which request each view made last and hands the blocking load to a lazily built
 * pool of three daemon threads. The result comes back through a main-looper handler and is shown
 * only if that view has asked for nothing else since. load checks the memory cache by url plus
 * size, then the disk file named by the url's md5, then downloads and writes that file. The config
 * methods must run before the first display.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import cn.com.pritalor.digital.internet.ImgLoadCall;
import cn.com.pritalor.digital.utils.Utils;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.core.IMemoryCache;
import net.tsz.afinal.bitmap.core.SoftMemoryCacheImpl;
import net.tsz.afinal.bitmap.display.Displayer;
import net.tsz.afinal.bitmap.display.SimpleDisplayer;
import net.tsz.afinal.bitmap.download.SimpleDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 图片加载：内存缓存 -> 磁盘缓存（文件名为 url 的 md5）-> 下载，按要求的尺寸解码后在主线程显示
 */
public class FinalBitmap {
	/** 三项都由 config 方法设置（FinalBitmapTools 创建后即设置） */
	private IMemoryCache mMemoryCache;
	private long mDiskCacheSize;
	private String mDiskCachePath;
	private final SimpleDownloader mDownloader = new SimpleDownloader();
	private final Displayer mDisplayer = new SimpleDisplayer();
	/** 每个 View 最后一次请求的图片，先前请求的结果晚到时不再显示 */
	private final Map<View, String> mViewKeys = Collections.synchronizedMap(new WeakHashMap<View, String>());
	private ExecutorService mExecutor;

	/**
	 * Each call returns a new instance with its own pool, caches and view map.
	 */
	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	/** 内存缓存大小（字节） */
	public void configMemoryCacheSize(int size) {
		mMemoryCache = new SoftMemoryCacheImpl(size);
	}

	/** 磁盘缓存大小（字节），超出时删除最早的文件 */
	public void configDiskCacheSize(int size) {
		mDiskCacheSize = size;
	}

	public void configDiskCachePath(String path) {
		mDiskCachePath = path;
	}

	/** 按宽度显示，高度按图片比例计算 */
	public void display(View view, String url, int width, ImgLoadCall call) {
		display(view, url, newConfig(width, 0, 1), call);
	}

	/** 缩放到宽高之内显示 */
	public void display(View view, String url, int width, int height, ImgLoadCall call) {
		display(view, url, newConfig(width, height, 2), call);
	}

	public void display(final View view, final String url, final BitmapDisplayConfig config, final ImgLoadCall call) {
		if (call != null) {
			call.loadPre(view);
		}
		// Example: width 480 gives key url_480x0, so memory holds one bitmap per url and size
		// while disk holds one file per url.
		final String key = url + "_" + config.getBitmapWidth() + "x" + config.getBitmapHeight();
		// Recorded before the work starts, so a later call for the same view wins even if the
		// earlier one finishes last.
		mViewKeys.put(view, key);
		final Handler handler = new Handler(Looper.getMainLooper());
		executor().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, key, config.getBitmapWidth(), config.getBitmapHeight());
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A newer request for this view replaced its key, so this result is
						// dropped and no callback fires.
						if (!key.equals(mViewKeys.get(view))) {
							return;
						}
						if (bitmap != null) {
							mDisplayer.loadCompletedisplay(view, bitmap, config);
							if (call != null) {
								call.loadFinish(view);
							}
						} else {
							mDisplayer.loadFailDisplay(view, null);
							if (call != null) {
								call.loadFailed("图片加载失败");
							}
						}
					}
				});
			}
		});
	}

	private static BitmapDisplayConfig newConfig(int width, int height, int animationType) {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setBitmapWidth(width);
		config.setBitmapHeight(height);
		config.setAnimationType(animationType);
		return config;
	}

	private synchronized ExecutorService executor() {
		// Created lazily under the lock; onDestroy nulls it, so the next display builds a new
		// pool. Threads run just below normal priority.
		if (mExecutor == null) {
			mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "FinalBitmap");
					t.setDaemon(true);
					t.setPriority(Thread.NORM_PRIORITY - 1);
					return t;
				}
			});
		}
		return mExecutor;
	}

	/** 工作线程中执行，失败返回 null */
	private Bitmap load(String url, String key, int width, int height) {
		if (url == null) {
			return null;
		}
		try {
			// A memory hit skips the disk and the decoding.
			Bitmap bitmap = mMemoryCache.get(key);
			if (bitmap != null) {
				return bitmap;
			}
			File dir = new File(mDiskCachePath);
			File file = new File(dir, Utils.stringToMD5(url));
			// A file that exists but yields no data falls back to a fresh download.
			byte[] data = file.exists() ? mDownloader.getFromFile(file) : null;
			if (data == null) {
				data = mDownloader.download(url);
				if (data == null) {
					return null;
				}
				writeDisk(dir, file, data);
			}
			bitmap = decode(data, width, height);
			if (bitmap == null) {
				file.delete(); // 无法解码的文件不再保留
				return null;
			}
			mMemoryCache.put(key, bitmap);
			return bitmap;
		} catch (Exception | OutOfMemoryError e) {
			Log.e("tag", "FinalBitmap--load " + url + " : " + e);
		}
		return null;
	}

	/** 取不小于目标尺寸的最大 2 的幂作为采样率 */
	private static Bitmap decode(byte[] data, int width, int height) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, o);
		int sample = 1;
		// Example: 2000 px wide with width 480: 1000 and 500 pass, 250 fails, so sample 4 decodes
		// 500 px. Width 0 keeps sample 1, and height 0 lets width decide alone.
		while (width > 0 && o.outWidth / (sample * 2) >= width
				&& (height <= 0 || o.outHeight / (sample * 2) >= height)) {
			sample *= 2;
		}
		o.inJustDecodeBounds = false;
		o.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, o);
	}

	/** 先写临时文件再改名，其它线程不会读到写了一半的文件 */
	private void writeDisk(File dir, File file, byte[] data) throws IOException {
		dir.mkdirs();
		// The temp file is in the cache folder itself, so renameTo stays within one file system.
		File tmp = File.createTempFile("img", ".tmp", dir);
		FileOutputStream out = new FileOutputStream(tmp);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		// If renaming fails the download is not cached, but the caller still decodes the bytes it
		// holds.
		if (!tmp.renameTo(file)) {
			tmp.delete();
		}
		File[] files = dir.listFiles();
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		// Oldest modification first, so the file just written is deleted last.
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		// Example: limit 10 MB, total 12 MB, oldest file 3 MB: deleting it leaves 9 MB and the
		// loop stops. A single file over the limit deletes everything, itself included.
		for (int i = 0; total > mDiskCacheSize && i < files.length; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}

	/** 磁盘缓存目录大小，单位 MB */
	public String getMemorySize() {
		long total = 0;
		File[] files = new File(mDiskCachePath).listFiles();
		if (files != null) {
			for (File f : files) {
				total += f.length();
			}
		}
		// The value is not rounded; an empty or missing folder gives "0.0".
		return String.valueOf(total / 1024.0 / 1024.0);
	}

	/** 清空内存与磁盘缓存 */
	public void clearCache() {
		mMemoryCache.evictAll();
		File[] files = new File(mDiskCachePath).listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/** 释放内存缓存与线程池；之后仍可再次 display */
	public synchronized void onDestroy() {
		mMemoryCache.evictAll();
		if (mExecutor != null) {
			// shutdown lets queued loads finish, and their results still pass the view-key check
			// before they are shown.
			mExecutor.shutdown();
			mExecutor = null;
		}
	}
}
