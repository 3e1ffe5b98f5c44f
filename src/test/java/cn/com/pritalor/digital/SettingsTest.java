/*
 * Exercises the settings screen and the screens it opens: device and account details, rows for
 * logged-out and subscribed readers, logout, cache clearing, text size, themes and the web pages
 * with their load bar. Each test sets up the reader through sp, then builds a screen through open
 * or start. It reads that screen's next start request or hands results back with receiveResult.
 * onTheme keeps the last theme posted on EventBus once a test registers this object. The last two
 * tests drive the main looper by hand to follow the load bar's timed steps.
 */
package cn.com.pritalor.digital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.TextView;

import cn.com.pritalor.digital.bean.ThemeChangeBean;
import cn.com.pritalor.digital.constant.MConstant;

import net.tsz.afinal.FinalBitmapTools;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class SettingsTest extends AppTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private Activity settings;
	private String theme;

	private void open() {
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/** Clicks each row and checks the screen it starts. */
	private void rowsOpen(int[] rows, Class<?>... screens) {
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		}
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void aNewReaderSeesTheDeviceAndIsSentToLogin() {
		// The device id is set on the TelephonyManager shadow before the screen reads it during
		// setup.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		open();
		assertEquals("2.2.3", text(settings, R.id.app_version));
		assertEquals(Build.MODEL, text(settings, R.id.phone_mobile));
		assertEquals(Build.VERSION.RELEASE, text(settings, R.id.os_version));
		assertEquals("860000000000001", text(settings, R.id.imei));
		assertEquals("点击登录", text(settings, R.id.username));
		assertEquals("去订阅", text(settings, R.id.orderdate));
		// Logged out, the account rows lead to login and the order row to the plan cards; the
		// agreement, service and theme rows open their own screens.
		rowsOpen(new int[] { R.id.user_user, R.id.order_order, R.id.fankui_rel, R.id.tochou, R.id.invi_code, R.id.order_list_bu,
				R.id.userdeal, R.id.service, R.id.dingzhi }, LoginActivity.class, OrderNewActivity.class, LoginActivity.class,
				LoginActivity.class, LoginActivity.class, LoginActivity.class, UserDealAct.class, ServiceAct.class, ThemeActivity.class);
	}

	@Test
	public void aSubscribedReaderSeesTheDateAndOpensTheAccountScreens() {
		// as a login of a subscribed reader stores it
		sp.put("id", "13800000001");
		sp.put("vip", true);
		sp.put("time", "2026-01-31");
		open();
		assertEquals("13800000001", text(settings, R.id.username));
		assertEquals("2026-01-31", text(settings, R.id.orderdate));
		rowsOpen(new int[] { R.id.fankui_rel, R.id.tochou, R.id.invi_code, R.id.order_list_bu }, FanKuiActivity.class,
				PriceActivity.class, MyInViCodeActivity.class, UserExpireActivity.class);
		// a subscription stored meanwhile: the price screen's result 20 re-reads the date
		sp.put("time", "2026-12-31");
		shadowOf(settings).receiveResult(new Intent(settings, PriceActivity.class), 20, null);
		assertEquals("2026-12-31", text(settings, R.id.orderdate));
	}

	@Test
	public void aReaderLoggedInAgainCanLogOutAgain() {
		sp.put("id", "13800000001");
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		settings = controller.get();
		// The logout row is visible while an id is stored.
		View logout = settings.findViewById(R.id.login_quit);
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.loginout_ok).performClick();
		// Confirming the dialog logs the reader out and hides the row at once.
		assertEquals(View.GONE, logout.getVisibility());
		// logged in again on the login screen, then back here
		controller.pause();
		sp.put("id", "13800000001");
		controller.resume();
		// resume reads the stored id again, so the row comes back without rebuilding the screen.
		assertEquals(View.VISIBLE, logout.getVisibility());
	}

	@Test
	public void clearingTheCacheEmptiesItsFolders() throws Exception {
		String sd = Environment.getExternalStorageDirectory().getPath() + "/pritalorDigital/";
		FinalBitmapTools.getInstance(app).clearCache(); // pictures earlier tests left in its folder
		File[] files = { new File(FinalBitmapTools.getPath(), "a"), new File(sd + "pdf/20250603_01.pdf"),
				new File(sd + "pdfdownload/x"), new File(app.getCacheDir(), "picasso-cache/b") };
		// The sizes in bytes are 1048576, 524288, 1048576 and 786432; setLength gives each file
		// that size without writing data.
		int[] sizes = { 1 << 20, 1 << 19, 1 << 20, 3 << 18 };
		for (int i = 0; i < files.length; i++) {
			files[i].getParentFile().mkdirs();
			new RandomAccessFile(files[i], "rw").setLength(sizes[i]);
		}
		open();
		// 1 M of pictures + 0.5 M of pdf + 0.75 M in picasso-cache; pdfdownload isn't counted
		assertEquals("2.25M", text(settings, R.id.memory));
		settings.findViewById(R.id.clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.deletedialog_ok).performClick();
		// Confirming the delete dialog empties all four folders, pdfdownload included, though its
		// size isn't counted.
		assertEquals("0.00M", text(settings, R.id.memory));
		for (File file : files) {
			assertFalse(file.exists());
		}
	}

	@Test
	public void theChosenTextSizeShowsInSettings() {
		open();
		settings.findViewById(R.id.textsize).performClick();
		Intent request = shadowOf(settings).getNextStartedActivity();
		// The request intent is passed on, so TextSizeActivity starts just as the settings screen
		// asked.
		TextSizeActivity choice = start(TextSizeActivity.class, request);
		choice.findViewById(R.id.textsize_big).performClick();
		assertEquals(15, shadowOf(choice).getResultCode());
		// The choice's result code and result intent are handed back as the system would hand
		// them; the settings screen then shows the choice and stores it.
		shadowOf(settings).receiveResult(request, 15, shadowOf(choice).getResultIntent());
		assertEquals("最大", text(settings, R.id.textsize_text));
		assertEquals("最大", sp.get("textsize"));
	}

	@Subscribe
	public void onTheme(ThemeChangeBean bean) {
		// The theme test waits for this field to change rather than reading it at once.
		theme = bean.getTheme();
	}

	@Test
	public void aChosenThemeColoursTheScreens() throws Exception {
		EventBus.getDefault().register(this);
		ThemeActivity activity = start(ThemeActivity.class, null);
		Gallery gallery = (Gallery) activity.findViewById(R.id.gallery);
		// Clicking gallery position 2 stores theme 2 and posts it.
		gallery.performItemClick(gallery.getChildAt(0), 2, 2);
		assertEquals("2", sp.get("theme"));
		waitUntil(() -> "2".equals(theme));
		int summer = app.getResources().getColor(R.color.summer);
		// The summer colour shows on this screen's bar and on screens built afterwards.
		assertEquals(summer, ((ColorDrawable) activity.findViewById(R.id.progress_bar1).getBackground()).getColor());
		assertEquals(summer, ((ColorDrawable) start(UserDealAct.class, null).pb_progress_bar.getBackground()).getColor());
		assertEquals(summer, ((TextView) start(FanKuiActivity.class, null).findViewById(R.id.fankui_up)).getCurrentTextColor());
	}

	@Test
	public void agreementServiceAndReportLoadTheirPages() throws Exception {
		open();
		// The report row starts ServiceAct with its own title and address, unlike the plain
		// ServiceAct starts below.
		settings.findViewById(R.id.weifa).performClick();
		ServiceAct report = start(ServiceAct.class, shadowOf(settings).getNextStartedActivity());
		assertEquals("违法和不良信息举报", text(report, R.id.frag_title_tv));
		assertEquals("http://news.example/weifajubao.html", ((WebView) report.findViewById(R.id.act_userdeal_web)).getUrl());
		// Each page screen started without an intent loads its address from sp, and that address
		// must answer 200.
		String[] urls = { sp.getB(), sp.getC() };
		Class<?>[] screens = { UserDealAct.class, ServiceAct.class };
		for (int i = 0; i < urls.length; i++) {
			Activity page = start((Class<Activity>) screens[i], null);
			assertEquals(urls[i], ((WebView) page.findViewById(R.id.act_userdeal_web)).getUrl());
			assertEquals(200, ((HttpURLConnection) new URL(urls[i]).openConnection()).getResponseCode());
		}
	}

	@Test
	public void offlineServiceRetriesItsOwnPage() {
		// Offline, the page screen shows the retry view. A retry while still offline only shows a
		// toast; once WiFi is back, a retry hides the view and loads the page.
		setNetwork(null);
		ServiceAct activity = start(ServiceAct.class, null);
		View retry = activity.findViewById(R.id.have_no_net);
		WebView web = (WebView) activity.findViewById(R.id.act_userdeal_web);
		assertEquals(View.VISIBLE, retry.getVisibility());
		retry.performClick();
		assertEquals("当前没有网络连接!", ShadowToast.getTextOfLatestToast());
		setNetwork(android.net.ConnectivityManager.TYPE_WIFI);
		retry.performClick();
		assertEquals(View.GONE, retry.getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(sp.getC(), web.getUrl());
	}

	@Test
	public void theLoadBarGrowsTo86PercentThenCompletesWhenThePageIs() {
		Class<?>[] screens = { UserDealAct.class, ServiceAct.class };
		for (Class<?> screen : screens) {
			Activity activity = start((Class<Activity>) screen, null);
			View bar = activity.findViewById(R.id.progress_bar);
			// For a 1000 px width, the bar must end between 850 and 859 px after three seconds.
			int width = MConstant.SCREEN_WIDHT;
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertTrue(bar.getWidth() + " of " + width, bar.getWidth() >= width * 0.85 && bar.getWidth() < width * 0.86);
			// A next task time of zero means nothing is queued, so the bar has stopped at that
			// point instead of creeping on.
			assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
			WebView web = (WebView) activity.findViewById(R.id.act_userdeal_web);
			// Reporting progress 100 through the web view's chrome client lets the bar run to full
			// width and hide.
			shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertEquals(width, bar.getWidth());
			assertEquals(View.GONE, bar.getVisibility());
		}
	}

	@Test
	public void aPageDoneBeforeTheBarReaches85PercentStillCompletesIt() {
		Class<?>[] screens = { UserDealAct.class, ServiceAct.class };
		for (Class<?> screen : screens) {
			Activity activity = start((Class<Activity>) screen, null);
			View bar = activity.findViewById(R.id.progress_bar);
			WebView web = (WebView) activity.findViewById(R.id.act_userdeal_web);
			// Progress 100 is reported before the bar has taken a single step.
			shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
			// one step of the bar waits at a time: they don't pile up in the queue
			for (int task = 0; task < 100; task++) {
				shadowOf(getMainLooper()).runOneTask();
				int steps = 0;
				// The looper queue's private mMessages list is walked through its next links,
				// counting messages with what 1 whose target is a MyHandler class.
				for (Message m = ReflectionHelpers.getField(getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
					steps += m.what == 1 && m.getTarget().getClass().getName().endsWith("$MyHandler") ? 1 : 0;
				}
				assertTrue(steps + " steps", steps <= 1);
			}
			// Five seconds let the remaining steps run, so the bar reaches full width and hides.
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
			assertEquals(MConstant.SCREEN_WIDHT, bar.getWidth());
			assertEquals(View.GONE, bar.getVisibility());
		}
	}
}
