/*
 * Runs whole-issue offline downloads one step at a time, all steered by next(). next() rebuilds
 * the panel state from the stored queue and posts it. If nothing is in flight and Wi-Fi is on, it
 * then fetches either the first date's page list or one missing PDF. Each successful step clears
 * loading and calls next() again, so the chain runs until the queue is empty. At that point the
 * receiver and the EventBus registration are dropped and context is nulled. download() restarts
 * the chain, while the receiver and onWaveView change the queue or the url map between steps.
 */
package cn.com.pritalor.digital.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.com.pritalor.digital.bean.DownloadProgressBean;
import cn.com.pritalor.digital.bean.PreviewBean;
import cn.com.pritalor.digital.bean.WaveViewBean;
import cn.com.pritalor.digital.constant.MUrl;
import cn.com.pritalor.digital.internet.InterfaceCallback;
import cn.com.pritalor.digital.service.TodayImgService;

import net.tsz.afinal.DownTest;
import net.tsz.afinal.http.AjaxParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 整期离线下载。The queue is SpHelper's CacheDate (at most three dates, index i is row i+1 of the
 * panel; putCacheDate puts a new date first and swaps a queued one to the front). The first date's
 * page PDFs go one at a time through DownTest's worker into the pdfdownload folder; a date whose
 * pages are all stored is recorded with putCompeteCacheDate and leaves the queue. Every change is
 * posted as a sticky DownloadProgressBean for DownloadBaseActivity's panel.
 */
public class DownloadUtils {
	/**
	 * Result callback handed to DownTest for one PDF; loadPdf's implementation moves both outcomes
	 * onto the main thread.
	 */
	public interface DownloadImageCallBack {
		void success(String result);

		void fail(String result);
	}

	/**
	 * Exists only as the EventBus subscriber for WaveViewBean; it is registered and unregistered
	 * together with the receiver.
	 */
	private static final DownloadUtils instance = new DownloadUtils();
	/**
	 * loadPdf posts DownTest's results here, so loading and pages change on the main thread, where
	 * the receiver also runs.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());
	/** Application context while a download runs, null when idle. */
	private static Context context;
	private static SpHelper spHelper;
	/** Page list url or PDF url being fetched; null when nothing runs. */
	private static String loading;
	/** 每期各版 PDF 的地址 */
	private static final Map<String, List<String>> pages = new HashMap<String, List<String>>();

	/** Panel buttons: "position" is the row (0 to 2); waveView and Wi-Fi changes only refresh. */
	private static final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			// a delivery already queued when the manager stopped
			if (context == null) {
				return;
			}
			String[] dates = queue();
			// Connectivity and waveView intents carry no position, so they default to row 0, but
			// their actions match neither branch.
			int position = intent.getIntExtra("position", 0);
			// Rows are resolved against the queue as it is now; a position past its end changes
			// nothing and only refreshes.
			if (position < dates.length && intent.getAction().endsWith("changeDownload")) {
				// A PDF already in flight still finishes first, because next() waits for loading
				// to clear before taking dates[0].
				spHelper.putCacheDate(dates[position]);
			} else if (position < dates.length && intent.getAction().endsWith("cancelDownload")) {
				// Removing the url list first matters: if this date's PDF is still downloading,
				// its success handler finds no entry and deletes the file.
				List<String> urls = pages.remove(dates[position]);
				for (int i = 0; urls != null && i < urls.size(); i++) {
					file(urls.get(i)).delete();
				}
				spHelper.deleteCacheDate(dates[position]);
			}
			// Every intent ends here, Wi-Fi changes included, which is how a download paused for
			// lack of Wi-Fi resumes.
			next();
		}
	};

	/** Queues date (a queued one goes first) and starts; a new application context starts afresh. */
	public static void download(Context ctx, String date) {
		// Identity test: the first call, or any call after next() stopped the chain and nulled
		// context, registers everything again and drops a stale loading marker.
		if (context != ctx.getApplicationContext()) {
			context = ctx.getApplicationContext();
			spHelper = new SpHelper(context);
			loading = null;
			IntentFilter filter = new IntentFilter("cn.com.pritalor.digital.changeDownload");
			filter.addAction("cn.com.pritalor.digital.cancelDownload");
			filter.addAction("cn.com.pritalor.digital.waveView");
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				// From API 33 the receiver is registered not exported, so other apps cannot send
				// these actions to it.
				context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(receiver, filter);
			}
			EventBus.getDefault().register(instance);
			DownTest.getInstance();
		}
		if (Arrays.asList(spHelper.getCompeteCacheDate()).contains(date)) {
			Toast.makeText(context, "本期已下载", Toast.LENGTH_SHORT).show();
		} else if (queue().length >= 3 && !Arrays.asList(queue()).contains(date)) {
			Toast.makeText(context, "最多同时下载三期", Toast.LENGTH_SHORT).show();
		} else {
			spHelper.putCacheDate(date);
		}
		// Runs even after a toast so the panel is reposted; with nothing queued, next() stops the
		// chain again at once.
		next();
	}

	/** Clearing the cache in settings deletes the files and the queue: hide the wave. */
	@Subscribe
	public void onWaveView(WaveViewBean bean) {
		// Without url lists, next() fetches page lists again and an in-flight PDF's success
		// deletes its file.
		pages.clear();
		EventBus.getDefault().postSticky(new DownloadProgressBean());
	}

	private static String[] queue() {
		String[] dates = spHelper.getCacheDate();
		// An empty first entry is treated as an empty queue; otherwise the stored array is
		// returned as is.
		return dates[0].length() == 0 ? new String[0] : dates;
	}

	private static File file(String url) {
		return new File(DownTest.loader.getDownloadPath(url));
	}

	private static int progress(String date) {
		List<String> urls = pages.get(date);
		int done = 0;
		for (int i = 0; urls != null && i < urls.size(); i++) {
			// The url being downloaded is never counted, even if its file already exists.
			if (!urls.get(i).equals(loading) && file(urls.get(i)).exists()) {
				done++;
			}
		}
		// Example: 8 pages with 3 files on disk, one of them loading, gives 2 * 100 / 8 = 25 by
		// integer division; no list yet gives 0.
		return urls == null || urls.isEmpty() ? 0 : done * 100 / urls.size();
	}

	/** Shows the queue, then starts the first date's next step unless one runs or Wi-Fi is off. */
	private static void next() {
		String[] dates = queue();
		DownloadProgressBean bean = new DownloadProgressBean();
		bean.setWaveViewVisible(dates.length > 0);
		bean.setNotWifi(!Utils.isWifiActive(context));
		if (dates.length > 0) {
			bean.setDate1(dates[0]);
			bean.setProgress1(progress(dates[0]));
		}
		if (dates.length > 1) {
			bean.setDate2(dates[1]);
			bean.setProgress2(progress(dates[1]));
		}
		if (dates.length > 2) {
			bean.setDate3(dates[2]);
			bean.setProgress3(progress(dates[2]));
		}
		// Posted sticky before the early returns, so the panel refreshes even when no step starts
		// and a late subscriber still gets it.
		EventBus.getDefault().postSticky(bean);
		// One step at a time: a request in flight calls next() itself when it succeeds.
		if (loading != null) {
			return;
		}
		if (dates.length == 0) {
			// An empty queue ends the chain; with context null, the next download() registers
			// again and late broadcasts return early.
			context.unregisterReceiver(receiver);
			EventBus.getDefault().unregister(instance);
			context = null;
			return;
		}
		// Without Wi-Fi nothing starts; the CONNECTIVITY_ACTION broadcast brings control back
		// here.
		if (bean.isNotWifi()) {
			return;
		}
		final String date = dates[0];
		List<String> urls = pages.get(date);
		// There is no list in memory, for example after onWaveView or in a new process, so the
		// page list is fetched first.
		if (urls == null) {
			loadPages(date);
			return;
		}
		for (String url : urls) {
			if (!file(url).exists()) {
				loadPdf(url, date);
				return;
			}
		}
		// The date is recorded as complete before it leaves the queue; the recursive next() then
		// moves to the following date.
		spHelper.putCompeteCacheDate(date);
		spHelper.deleteCacheDate(date);
		next();
	}

	private static void loadPages(final String date) {
		loading = MUrl.TODAY_PAGES;
		AjaxParams params = new AjaxParams();
		params.put("date", date);
		new TodayImgService().requestGet(context, 0, params, MUrl.TODAY_PAGES, new InterfaceCallback() {
			@Override
			public void onSuccess(Object t) {
				List<String> urls = new ArrayList<String>();
				// One PDF url per page, in the order the service returned them.
				for (PreviewBean page : (List<PreviewBean>) t) {
					urls.add(new Utils().getPdfUrl(spHelper.getPdf(), date, page.getPageNo(), page.getPdf_url()));
				}
				pages.put(date, urls);
				loading = null;
				next();
			}

			@Override
			public void onFailed(int errorNo, String strMsg) {
				// Only the marker is cleared; nothing retries until the next broadcast, Wi-Fi
				// change or download() call.
				loading = null;
			}
		});
	}

	/** On failure the date waits until the next broadcast, Wi-Fi change or download call. */
	private static void loadPdf(final String url, final String date) {
		// Set before the hand-off, so progress() leaves this url out and next() starts nothing
		// else.
		loading = url;
		final DownloadImageCallBack callBack = new DownloadImageCallBack() {
			@Override
			public void success(String result) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						loading = null;
						// cancelled or cleared meanwhile
						if (!pages.containsKey(date)) {
							file(url).delete();
						}
						next();
					}
				});
			}

			@Override
			public void fail(String result) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						loading = null;
					}
				});
			}
		};
		DownTest.getInstance().downloadFile(new Runnable() {
			@Override
			public void run() {
				DownTest.loader.downloadFilePath(url, callBack);
			}
		}, url, callBack, date);
	}
}
