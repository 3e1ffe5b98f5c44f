/*
 * Runs file downloads and queued jobs one at a time on a single low-priority worker thread. The
 * queue is a stack, so the most recently added entry is served first. LoadFile answers at once
 * from the cached PDF path; otherwise it pushes a url entry. The downloadFile overloads push
 * Runnable entries, which the worker runs itself. setFirst marks a queued entry as vip, and the
 * worker takes that entry before popping. Url results return through a static Handler, which calls
 * the entry's PdfLoader on that handler's looper thread.
 */
package net.tsz.afinal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.pritalor.digital.internet.PdfLoader;
import cn.com.pritalor.digital.utils.DownloadUtils;

import net.tsz.afinal.bitmap.download.SimpleDownloader;

import java.io.File;
import java.util.Stack;

/*
 * 异步， 耗时操作交由工作线程完成
 */
public class DownTest {
	private static DownTest down = null;

	/**
	 * Static because the static handler builds result paths with it; the constructor assigns it.
	 */
	public static SimpleDownloader loader = null;
	/* 低于默认优先级，防止占用CPU */
	downloadThread loadThread;
	Long start = 0l;

	/**
	 * Creates the instance lazily; the constructor builds the worker thread but leaves it
	 * unstarted until the first entry is queued.
	 */
	public static DownTest getInstance() {
		if (down == null) {
			down = new DownTest();
		}
		return down;
	}

	private boolean canDelete = false;

	private DownTest() {
		super();
		loader = new SimpleDownloader();
		thread = new downloadThread();
		thread.setPriority(Thread.NORM_PRIORITY - 1);
	}

	/**
	 * 下载并返回结果
	 */
	public void LoadFile(String url, PdfLoader call) {
		Log.e("tag", "LoadFile =" + url + "MuPDF");
		start = System.currentTimeMillis();
		String path = loader.getPdfPath(url);
		File f = new File(path);
		if (f.exists() && f.length() > 0) {
			canDelete = false;
			call.loadFinish(path);
		} else {
			canDelete = true;
			FileToLoad load = new FileToLoad(url, call);
			// Removes the first earlier plain url entry for this url, so the push on top replaces
			// it instead of queueing a second download; runnable entries with that url stay.
			downQueue.clean(url,false);
			synchronized (downQueue.filesToLoad) {
				downQueue.filesToLoad.push(load);
				downQueue.filesToLoad.notifyAll();
				Log.d("tag", thread.getState() + "load--url---add-->" + url);
			}
			// A Thread can be started only once, so start is called only while it is still NEW;
			// later pushes just wake it through notifyAll.
			if (thread.getState() == Thread.State.NEW) {
				thread.start();
			}
		}
	}

	/** 提供非阻塞下载队列 */
	public void downloadFile(Runnable runnable) {
		FileToLoad load = new FileToLoad();
		load.runnable = runnable;
		synchronized (downQueue.filesToLoad) {
			downQueue.filesToLoad.push(load);
			downQueue.filesToLoad.notifyAll();
		}
		if (thread.getState() == Thread.State.NEW) {
			thread.start();
		}
	}

	/** 提供非阻塞同类下载队列 */
	public void downloadFile(Runnable runnable, String downUrl, DownloadUtils.DownloadImageCallBack callback,
			String date) {
		FileToLoad load = new FileToLoad();
		load.runnable = runnable;
		load.url = downUrl;
		load.callBack = callback;
		load.date = date;
		synchronized (downQueue.filesToLoad) {
			downQueue.filesToLoad.push(load);
			downQueue.filesToLoad.notifyAll();
		}
		if (thread.getState() == Thread.State.NEW) {
			thread.start();
		}
	}

	DownQueue downQueue = new DownQueue();

	private downloadThread thread;

	/* 工作线程与setF共用，volatile保证可见 */
	volatile FileToLoad vip = null;

	/**
	 * 带优先级的下载，抽取某个链接下载
	 */
	public void setFirst(String url) {
		Log.d("tag", "load--url----vip--->" + url);
		// find returns null when the url is not queued, and the worker then keeps popping as
		// usual; a found entry stays in the stack while it is vip.
		vip = downQueue.find(url);
		loader.pauseWait(url); // 抢占
	}

	/* 清空队列 */
	public void clear() {
		downQueue.clear();
	}

	class downloadThread extends Thread {
		public downloadThread() {
			super();
		}

		@Override
		public void run() {
			while (true) {
				try {
					Log.e("tag", "filesToLoad size = " + downQueue.filesToLoad.size());

					if (downQueue.filesToLoad.size() == 0) {
						canDelete = false;
						// Checked again under the lock, so a push between the two checks is not slept through.
						synchronized (downQueue.filesToLoad) {
							if (downQueue.filesToLoad.isEmpty()) {
								downQueue.filesToLoad.wait();
							}
						}
					} else {
						canDelete = true;
						// vip is read once, so setFirst can't change it between the check and the use.
						FileToLoad load = vip;
						if (load == null) {
							synchronized (downQueue.filesToLoad) {
								load = downQueue.filesToLoad.pop();
							}

						}
						// Runnable entries run on this worker and send no message to the handler. A
						// priority one leaves the stack and vip first, so it runs once.
						if (load.runnable != null) {
							if (load == vip) {
								vip = null;
								downQueue.filesToLoad.remove(load);
							}
							load.runnable.run();
						} else {
							String path = loader.downloadFilePath(load.url);
							// If load came from vip it is still in the stack, so this removes it.
							// Otherwise this finds the next queued entry with the same url, such
							// as one added by the four-argument downloadFile, and reports success
							// with its date whatever path is, without running its runnable.
							FileToLoad fileToLoad = downQueue.clean(load.url,true);
							if (fileToLoad != null) {
								if (fileToLoad.callBack != null) {
									fileToLoad.callBack.success(fileToLoad.date);
								}

							}
							// Compared with load so that a different entry set by setFirst during
							// this download stays as the next vip.
							if (vip != null && vip.equals(load)) {
								vip = null;
							}
							Message msg = handler.obtainMessage();
							if (path == null) {
								msg.what = 0;
							} else {
								msg.what = 1;
								canDelete = false;
							}
							// A path containing pdfdownload sets arg1 to 1, so the handler reports
							// getDownloadPath; any other path, or null, sets 2 and getPdfPath is
							// used.
							if (path != null && path.contains("pdfdownload")) {
								msg.arg1 = 1;
							} else {
								msg.arg1 = 2;
							}
							msg.obj = load;
							Log.e("tag", "path =" + path + ",MuPDF");
							handler.sendMessage(msg);
						}
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Created with no Looper argument, so it binds to the looper of the thread that initialises
	 * DownTest, and loadFinish runs there.
	 */
	static Handler handler = new Handler() {

		Context context;

		@Override
		public void handleMessage(Message msg) {
			FileToLoad load = (FileToLoad) msg.obj;
			// Messages come only from url entries made by LoadFile, so call is set; what 0 means
			// downloadFilePath returned null.
			if (msg.what == 1) {
				if (msg.arg1 == 1) {
					load.call.loadFinish(loader.getDownloadPath(load.url));
				} else
					load.call.loadFinish(loader.getPdfPath(load.url));
			} else if (msg.what == 0) {
				load.call.loadFinish(null);
			}

		}
	};

	/** 加载文件实体 */
	class FileToLoad {
		public FileToLoad() {

		}

		String url;
		PdfLoader call;
		Runnable runnable;
		DownloadUtils.DownloadImageCallBack callBack;
		String date;

		public FileToLoad(String url, PdfLoader call) {
			super();
			this.url = url;
			this.call = call;
		}
	}

	/**
	 * Stack index 0 is the oldest entry, so both searches return the oldest match.
	 */
	class DownQueue {
		// 存放要下载文件集合的栈
		private Stack<FileToLoad> filesToLoad = new Stack<FileToLoad>();

		/* 清理队列中该url的项，返回找到的项 */
		public FileToLoad clean(String url, boolean isDelete) {
			// Plain url entries are always removed; entries with a runnable are removed only when
			// isDelete is true. Only the first match is touched, and url must be non-null because
			// equals is called on it.
			FileToLoad found = null;
			synchronized (filesToLoad) {
				for (int i = 0; i < filesToLoad.size(); i++) {
					if (url.equals(filesToLoad.get(i).url)) {
						found = filesToLoad.get(i);
						if (found.runnable != null) {
							if (isDelete) {
								filesToLoad.remove(i);
							}
						} else {
							filesToLoad.remove(i);
						}
						break;
					}
				}
			}
			return found;
		}

		/* 清空队列 */
		public void clear() {
			/* 停止下载 */
			loader.pause();
			filesToLoad.clear();
		}

		public FileToLoad find(String url) {
			FileToLoad found = null;
			synchronized (filesToLoad) {
				for (int i = 0; i < filesToLoad.size(); i++) {
					if (filesToLoad.get(i).url != null && filesToLoad.get(i).url.equals(url)) {
						found = filesToLoad.get(i);
						break;
					}
				}
			}
			return found;
		}
	}
}
