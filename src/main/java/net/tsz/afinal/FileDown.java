/*
 * Downloads files into the PDF cache directory on a lazily built cached thread pool, with one
 * AsyncTask per uncached url. doDownLoad answers at once when a non-empty file with the url's file
 * name is already cached. Otherwise the task downloads through SimpleDownloader and hands the
 * result, possibly null, to the PdfLoader on the main thread. Tasks block in doInBackground while
 * mPauseWork is set, and cancelling a task wakes them.
 */
package net.tsz.afinal;

import android.os.AsyncTask;
import android.util.Log;

import cn.com.pritalor.digital.internet.PdfLoader;

import net.tsz.afinal.bitmap.core.BitmapProcess;
import net.tsz.afinal.bitmap.download.SimpleDownloader;
import net.tsz.afinal.utils.Utils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FileDown {
	private static FileDown fileDown = null;

	SimpleDownloader loader = null;
	private boolean mInit = false;
	private BitmapProcess mBitmapProcess;
	private String FirstUrl = null;
	private static final Object mPauseWorkLock = new Object();
	/**
	 * 停止action
	 */
	private boolean mPauseWork = false;
	private ExecutorService downloadExecutor;

	public static FileDown getIntance() {
		if (fileDown == null) {
			fileDown = new FileDown();
		}
		return fileDown;
	}

	private FileDown() {
		super();
	}

	private void init() {
		if (!mInit) {
			// Threads get priority NORM_PRIORITY - 1, which is 4. Idle threads are reused, so a
			// new thread is made only when all are busy.
			downloadExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r);
					t.setPriority(Thread.NORM_PRIORITY - 1);
					return t;
				}
			});
			loader = new SimpleDownloader();
			mInit = true;
		}
	}

	/** 删除缓存文件 */
	public void deleteFile(String path) {
		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}

	}

	/**
	 * Returns null on a cache hit, after calling loadFinish synchronously, so callers must check
	 * before using the task.
	 */
	public FileDownloadTask doDownLoad(String url, PdfLoader call) {
		Log.d("tag", "download--00url:" + url);
		if (!mInit) {
			init();
		}
		String fileName = Utils.getFileName(url);
		String path = FinalBitmapTools.getPdfPath() + fileName;
		File f = new File(path);
		if (f.exists() && f.length() > 0) {
			call.loadFinish(path);
			return null;
		} else {
			FileDownloadTask task = new FileDownloadTask(call);
			// executeOnExecutor runs tasks in parallel on this pool instead of on AsyncTask's
			// default serial executor.
			task.executeOnExecutor(downloadExecutor, url);
			return task;
		}

	}

	/**
	 * The actual AsyncTask that will asynchronously download the file.
	 */
	public class FileDownloadTask extends AsyncTask<Object, Void, String> {
		private Object data;
		private final PdfLoader call;

		public FileDownloadTask(PdfLoader call) {
			this.call = call;
		}

		/**
		 * Background processing.
		 */
		@Override
		protected String doInBackground(Object... params) {
			data = params[0];
			final String dataString = String.valueOf(data);

			synchronized (mPauseWorkLock) {
				// The isCancelled check lets a cancelled task leave the wait once onCancelled
				// notifies the lock; an interrupt just repeats the check.
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
					}
				}
			}
			Log.d("tag", "task---start>" + this + dataString);
			return loader.downloadFilePath(dataString);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.d("tag", "task---end>" + this + result);
			call.loadFinish(result);
		}

		@Override
		protected void onCancelled(String value) {
			super.onCancelled(value);
			synchronized (mPauseWorkLock) {
				mPauseWorkLock.notifyAll();
			}
		}

	}

}
