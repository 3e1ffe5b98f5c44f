/*
 * Tests whole-issue PDF downloads started through DownloadUtils.download on SettingActivity. It
 * watches the progress panel (date and progress of two rows, the waveView button and
 * progress_rel), the files in the download folder, and the cached and completed date lists in sp.
 * The test registers itself on EventBus to snapshot the panel after each DownloadProgressBean.
 * stepUntil advances the main looper one task at a time so a download can be held at an exact
 * percentage. setNetwork switches between Wi-Fi, mobile and none to hold or release the queue. The
 * last two tests go down to DownTest's queue and open a stored page offline in MuPDFActivity.
 */
package cn.com.pritalor.digital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.pritalor.digital.bean.DownloadProgressBean;
import cn.com.pritalor.digital.constant.MUrl;
import cn.com.pritalor.digital.utils.DownloadUtils;
import cn.com.pritalor.digital.utils.Utils;

import com.artifex.mupdfdemo.MuPDFActivity;
import net.tsz.afinal.DownTest;
import net.tsz.afinal.FinalFileTools;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class DownloadTest extends AppTest {
	private Activity activity;
	/**
	 * One entry per progress event: the first row's date and percent, then, if the second row is
	 * visible, " | " and its date and percent.
	 */
	private final List<String> rows = new ArrayList<String>();

	@Before
	public void open() {
		activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	private String text(int id) {
		return text(activity, id);
	}

	private boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** What the panel shows right after each progress event (the activity subscribed first). */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void seen(DownloadProgressBean bean) {
		// The activity subscribed first on the main thread, so this runs after the panel has been
		// updated for the same event. Each entry is therefore what the user saw.
		rows.add(text(R.id.date1) + " " + text(R.id.progress1) + (shown(R.id.lin2) ? " | " + text(R.id.date2) + " " + text(R.id.progress2) : ""));
	}

	private void waitHidden() throws Exception {
		// A finished queue hides both the wave button and the panel.
		waitUntil(() -> !shown(R.id.waveView) && !shown(R.id.progress_rel));
	}

	/** Runs the main looper one message at a time, so no further download step slips in. */
	private static void stepUntil(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			// Fails after ten seconds, so a download that never reaches the condition cannot hang
			// the test.
			assertTrue(System.currentTimeMillis() < deadline);
			// An idle looper means the work is on a background thread, so the loop sleeps briefly.
			// Otherwise it runs exactly one task and checks again, so no later progress message
			// can change the panel past the wanted state.
			if (shadowOf(getMainLooper()).isIdle()) {
				Thread.sleep(5);
			} else {
				shadowOf(getMainLooper()).runOneTask();
			}
		}
	}

	/** The download manager has stopped (its receiver is gone): no worker of it writes on. */
	private boolean stopped() {
		// While it runs, the manager has a receiver registered for the cancelDownload action. None
		// left means it has stopped.
		return shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
				.noneMatch(r -> r.intentFilter.hasAction("cn.com.pritalor.digital.cancelDownload"));
	}

	private String cacheDates() {
		return String.join(",", sp.getCacheDate());
	}

	private static String[] stored() {
		String[] files = new File(FinalFileTools.getPdfDownloadPath()).list();
		// File.list gives no fixed order, so the names are sorted for the comparisons.
		Arrays.sort(files);
		return files;
	}

	@Test
	public void twoIssuesRiseTo100ThenHide() throws Exception {
		// Only this test registers, since only it reads rows.
		EventBus.getDefault().register(this);
		DownloadUtils.download(activity, "2025-06-02");
		DownloadUtils.download(activity, "2025-06-01");
		assertTrue(shown(R.id.waveView));
		activity.findViewById(R.id.waveView).performClick();
		assertTrue(shown(R.id.progress_rel));
		// The issue requested last takes the first row and the earlier one moves below it, both at
		// 0%.
		assertEquals("2025-06-01 0% | 2025-06-02 0%", rows.get(rows.size() - 1));
		waitHidden();
		assertTrue(rows.contains("2025-06-01 100% | 2025-06-02 0%"));
		// A two-page issue passes 50% after its first page and before reaching 100%.
		assertTrue(rows.indexOf("2025-06-02 50%") < rows.indexOf("2025-06-02 100%"));
		assertEquals("[20250601_01.pdf, 20250602_01.pdf, 20250602_02.pdf]", Arrays.toString(stored()));
		// The order is not the finishing order: the first-row issue reached 100% first yet comes
		// second here.
		assertEquals("2025-06-02,2025-06-01", String.join(",", sp.getCompeteCacheDate()));
	}

	@Test
	public void cancelSecondRowThenMoveSecondFirst() throws Exception {
		DownloadUtils.download(activity, "2025-06-02");
		// Stepping stops at exactly 50%, between the issue's two pages.
		stepUntil(() -> text(R.id.progress1).equals("50%"));
		DownloadUtils.download(activity, "2025-06-03");
		setNetwork(ConnectivityManager.TYPE_MOBILE); // holds the queue still
		// The new request took the first row, so the running issue now shows in the second row at
		// 50%.
		assertEquals("2025-06-02 50%", text(R.id.date2) + " " + text(R.id.progress2));
		activity.findViewById(R.id.download_cancel2).performClick();
		// Confirming cancels the second row's issue. Its stored page is deleted, and only the
		// waiting issue stays in the cache dates.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tlogin_login).performClick();
		waitUntil(() -> stored().length == 0 && cacheDates().equals("2025-06-03"));

		setNetwork(ConnectivityManager.TYPE_WIFI);
		// six pages: at most the first can be stored before the move below reaches the queue
		DownloadUtils.download(activity, "2025-05-31");
		assertEquals("2025-05-31 | 2025-06-03", text(R.id.date1) + " | " + text(R.id.date2));
		// Tapping the second row's state moves that issue to the front, so its date now shows in
		// the first row.
		activity.findViewById(R.id.state2).performClick();
		assertEquals("2025-06-03", text(R.id.date1));
		waitUntil(() -> cacheDates().isEmpty());
		waitHidden();
		assertEquals("2025-05-31,2025-06-03", String.join(",", sp.getCompeteCacheDate()));
		// Both issues end up complete: six pages of one and four of the other.
		assertEquals(10, stored().length);
	}

	@Test
	public void clearingTheCacheHidesTheWave() throws Exception {
		DownloadUtils.download(activity, "2025-06-03");
		// Stepping stops at 25%, the first of the issue's four pages.
		stepUntil(() -> text(R.id.progress1).equals("25%"));
		// off Wi-Fi the page on its way is stored and the queue holds: nothing is in flight
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		// The first row shows its waiting label once the queue has stopped.
		waitUntil(() -> text(R.id.state1).equals("等候下载"));
		activity.findViewById(R.id.clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.deletedialog_ok).performClick();
		// The wave button hides as soon as the clear is confirmed, before the manager stops.
		assertFalse(shown(R.id.waveView));
		assertEquals(0, stored().length);
		assertEquals("", cacheDates());
		// Waiting for the stop means no worker writes into the folder the next test starts with.
		waitUntil(this::stopped);
	}

	@Test
	public void aQueuedPageTakenFirstRunsOnce() throws Exception {
		CountDownLatch started = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		AtomicInteger runs = new AtomicInteger();
		DownTest down = DownTest.getInstance();
		// This first job blocks on release, so the queue stays busy while a.pdf waits behind it
		// and is moved to the front by setFirst.
		down.downloadFile(() -> {
			started.countDown();
			try {
				release.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		assertTrue(started.await(10, TimeUnit.SECONDS));
		down.downloadFile(runs::incrementAndGet, MUrl.HOST + "pdf/a.pdf", null, null);
		down.setFirst(MUrl.HOST + "pdf/a.pdf");
		release.countDown();
		waitUntil(() -> runs.get() > 0);
		// The pause leaves time for a second run of a.pdf to show. One run means setFirst moved
		// the queued job rather than adding another.
		Thread.sleep(300);
		assertEquals(1, runs.get());
	}

	@Test
	public void waitsForWifiThenOpensOffline() throws Exception {
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		DownloadUtils.download(activity, "2025-06-01");
		// One second of looper time lets the download reach its waiting state. On mobile data
		// nothing is fetched.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("等候下载", text(R.id.state1));
		assertEquals(0, stored().length);
		setNetwork(ConnectivityManager.TYPE_WIFI);
		// Wi-Fi plus the connectivity broadcast resumes the waiting download.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitUntil(() -> cacheDates().isEmpty());
		waitHidden();
		// Offline, the page opens from the stored download. MuPDFActivity's first child becomes an
		// ImageView, and no file appears under getPdfPath.
		setNetwork(null);
		String url = new Utils().getPdfUrl(sp.getPdf(), "2025-06-01", "01", "20250601_01.pdf");
		Activity page = Robolectric.buildActivity(MuPDFActivity.class, new Intent().putExtra("url", url)).setup().get();
		ViewGroup content = page.findViewById(android.R.id.content);
		waitUntil(() -> content.getChildAt(0) instanceof ImageView);
		assertFalse(new File(FinalFileTools.getPdfPath() + "20250601_01.pdf").exists());
	}
}
