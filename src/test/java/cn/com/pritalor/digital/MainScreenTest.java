package cn.com.pritalor.digital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import cn.com.pritalor.digial.frag.newli.PreViewFrag;
import cn.com.pritalor.digital.bean.EventBusMainBean;
import cn.com.pritalor.digital.bean.ThemeChangeBean;
import cn.com.pritalor.digital.frag.ServicerlFrag;
import cn.com.pritalor.digital.frag.TodayFrag;
import cn.com.pritalor.digital.frag.UserDealFrag;
import cn.com.pritalor.digital.view.MViewPager;

import java.time.Duration;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainScreenTest extends AppTest {
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void guideSeen() {
		sp.put("finger1", true);
	}

	/** Starts the main screen and waits for its issue's pages. */
	private void start(Intent intent) throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		main = controller.get();
		waitUntil(() -> main.todayFrag.current() != null);
	}

	private View page(int position) throws Exception {
		MViewPager pager = (MViewPager) main.findViewById(R.id.today_pager);
		waitUntil(() -> pager.findViewWithTag(position) != null);
		return pager.findViewWithTag(position);
	}

	private String title() {
		return text(main, R.id.frag_title_tv);
	}

	private Intent started() {
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void firstStartShowsTodaysFirstPageAndTheGuideOnce() throws Exception {
		sp.put("finger1", false);
		start(null);
		assertEquals("2025-06-03  01版 要闻", title());
		// the config's version (23) is below the app's: no update offer
		waitUntil(() -> sp.get("pic_pic") != null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Intent guide = started();
		assertEquals(FingerAct.class.getName(), guide.getComponent().getClassName());
		assertEquals(1, guide.getFlags());
		shadowOf(main).receiveResult(guide, 10, new Intent());
		start(null);
		assertNull(started());

		// an app older than the config's version is offered the update
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 1;
		start(null);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("修复已知问题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Also the first start's page picture. */
	@Test
	public void offlineThePagesAndTheirPictureComeFromTheCache() throws Exception {
		start(null);
		ImageView picture = (ImageView) page(0).findViewById(R.id.item_today_img_ic);
		waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable);
		controller.pause().stop().destroy();

		setNetwork(null);
		start(null);
		assertEquals("2025-06-03  01版 要闻", title());
		ImageView cached = (ImageView) page(0).findViewById(R.id.item_today_img_ic);
		waitUntil(() -> cached.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void pagesTurnToTheAskedPageAndBackFromTheArticles() throws Exception {
		Intent intent = new Intent().putExtra("date", "2025-06-02").putExtra("pageno", "02");
		start(intent);
		waitUntil(() -> title().equals("2025-06-02  02版 文体"));

		controller.newIntent(new Intent().putExtra("date", "2025-06-03").putExtra("pageno", "04"));
		waitUntil(() -> title().equals("2025-06-03  04版 经济"));
		page(2).findViewById(R.id.item_today_img_ic).performClick();
		Intent articles = started();
		assertEquals(NewListAct.class.getName(), articles.getComponent().getClassName());
		shadowOf(main).receiveResult(articles, Activity.RESULT_OK, new Intent().putExtra("pageno", "02"));
		assertEquals("2025-06-03  02版 综合", title());
	}

	/** A finger dragged from (x, y) by (dx, dy), 8 px every 10 ms, then a second of frames. */
	private void drag(float x, float y, int dx, int dy) {
		View window = main.getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		int steps = Math.max(Math.abs(dx), Math.abs(dy)) / 8;
		for (int i = 0; i <= steps; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			window.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, action, x + dx * i / steps, y + dy * i / steps, 0));
		}
		// the screen draws frames: scrolls settle only while drawn
		Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(16));
			window.draw(canvas);
		}
	}

	/** A sideways drag across the middle of the window. */
	private void drag(int dx) {
		View window = main.getWindow().getDecorView();
		drag(window.getWidth() / 2f, window.getHeight() / 2f, dx, 0);
	}

	/** A finger tap on the middle of the view, which must be wholly on screen. */
	private void tap(View view) {
		Rect shown = new Rect();
		assertTrue(view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight());
		long down = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			main.getWindow().getDecorView().dispatchTouchEvent(
					MotionEvent.obtain(down, down, action, shown.exactCenterX(), shown.exactCenterY(), 0));
		}
		shadowOf(main.getMainLooper()).idle();
	}

	@Test
	public void aFingerSwipeTurnsThePageAndScrollsASpreadFirst() throws Exception {
		start(null);
		waitUntil(() -> ((ImageView) page(0).findViewById(R.id.item_today_img_ic)).getDrawable() != null);
		drag(-100);
		assertEquals("2025-06-03  02版 综合", title());
		HorizontalScrollView spread = (HorizontalScrollView) page(1).findViewById(R.id.horizontalScrollView1);
		waitUntil(() -> spread.canScrollHorizontally(1));
		drag(100);
		assertEquals("2025-06-03  01版 要闻", title());

		drag(-100);
		drag(-100);
		assertEquals("2025-06-03  02版 综合", title());
		assertTrue(spread.getScrollX() > 0);
		for (int i = 0; i < 5 && spread.canScrollHorizontally(1); i++) {
			drag(-100);
		}
		assertEquals("2025-06-03  02版 综合", title());
		drag(-100);
		assertEquals("2025-06-03  04版 经济", title());
	}

	@Test
	public void aNonSubscriberMeetsThePromptOnASharedPage() throws Exception {
		start(null);
		main.todayFrag.setItemScroll(3);
		View shared = page(3);
		assertEquals(View.GONE, shared.findViewById(R.id.item_today_img_ic).getVisibility());
		shared.findViewById(R.id.order_go).performClick();
		assertEquals(OrderNewActivity.class.getName(), started().getComponent().getClassName());
		// a subscriber reads that page
		controller.pause().stop().destroy();
		sp.put("id", "13800000001");
		sp.put("vip", true);
		start(null);
		main.todayFrag.setItemScroll(3);
		assertEquals(View.VISIBLE, page(3).findViewById(R.id.item_today_img_ic).getVisibility());
		assertEquals(View.GONE, page(3).findViewById(R.id.img).getVisibility());
	}

	@Test
	public void theMenuReachesEveryEntryAndThePagesMenuButtonsOpenIt() throws Exception {
		start(null);
		main.findViewById(R.id.main_menu_shoucang).performClick();
		assertEquals("25060301", sp.getShouCang());
		// high-definition pages are activities in a LocalActivityManager, which Robolectric can't
		// start: the switch below comes while another page shows
		int[] pages = { R.id.main_menu_preview, R.id.main_menu_today, R.id.main_menu_service, R.id.main_menu_deal };
		Class<?>[] frags = { PreViewFrag.class, TodayFrag.class, ServicerlFrag.class, UserDealFrag.class };
		for (int i = 0; i < pages.length; i++) {
			main.findViewById(pages[i]).performClick();
			Class<?> frag = frags[i];
			waitUntil(() -> frag.isInstance(main.getFragmentManager().findFragmentById(R.id.main_frame)));
			main.findViewById(R.id.frag_title_menu).performClick();
			assertEquals(View.VISIBLE, main.findViewById(R.id.main_menu).getVisibility());
		}
		int[] entries = { R.id.main_menu_history, R.id.main_menu_user, R.id.main_menu_setting };
		Class<?>[] screens = { HistoryActivity.class, LoginActivity.class, SettingActivity.class };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), started().getComponent().getClassName());
		}
		// the account screen's menu button comes back with backMain: the menu opens
		controller.newIntent(new Intent().putExtra("backMain", true));
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_menu).getVisibility());
	}

	@Test
	public void theMenuScrollsToItsLastEntriesOnAShortScreen() throws Exception {
		start(null);
		View menu = main.findViewById(R.id.main_menu), download = main.findViewById(R.id.main_menu_download);
		main.findViewById(R.id.frag_title_menu).performClick();
		shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(100)); // laid out
		assertFalse(download.getGlobalVisibleRect(new Rect()));
		drag(100, menu.getHeight() - 20, 0, -300);
		tap(download);
		assertEquals("2025-06-03", sp.getCacheDate()[0]);
		// high-definition pages can't start under Robolectric: the switch comes while another page shows
		main.findViewById(R.id.main_menu_deal).performClick();
		waitUntil(() -> main.getFragmentManager().findFragmentById(R.id.main_frame) instanceof UserDealFrag);
		main.findViewById(R.id.frag_title_menu).performClick();
		shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(100));
		tap(main.findViewById(R.id.main_menu_definition));
		assertEquals(FingerAct.class.getName(), started().getComponent().getClassName());
		assertTrue(sp.getDefinition());
		// the download ends here, not in a later test
		waitUntil(() -> sp.getCacheDate()[0].isEmpty());
	}

	@Test
	public void loginAndThemeEventsRefreshTheMenu() throws Exception {
		start(null);
		sp.put("id", "13800000001");
		EventBus.getDefault().post(new EventBusMainBean(6));
		assertEquals("13800000001", text(main, R.id.main_menu_user));
		sp.put("theme", "2");
		EventBus.getDefault().post(new ThemeChangeBean("2"));
		GradientDrawable header = (GradientDrawable) main.findViewById(R.id.main_menu_header).getBackground();
		assertEquals(main.getResources().getColor(R.color.summer), header.getColor().getDefaultColor());
	}

	@Test
	public void theAdShowsOnReturnFromTheBackground() throws Exception {
		start(null);
		waitUntil(() -> sp.get("pic_pic") != null);
		ActivityManager am = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Collections.emptyList());
		String end = sp.get("end_datetime");
		sp.put("end_datetime", sp.get("start_datetime")); // the dates no longer hold
		controller.pause().stop().restart().start().resume();
		assertNull(main.mBaseWindow);
		sp.put("end_datetime", end);
		controller.pause().stop().restart().start().resume();
		assertTrue(main.mBaseWindow.isShowing());
		main.mBaseWindow.getContentView().findViewById(R.id.ad_image).performClick();
		Intent ad = started();
		assertEquals(SettingActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("B7", ad.getStringExtra("open_app_ui"));
	}
}
