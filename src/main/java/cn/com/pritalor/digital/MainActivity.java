/*
 * Hosts the reading screen: a frame that shows TodayFrag, PreViewFrag or the service and agreement
 * fragments, a side menu, and a LocalActivityManager for activities embedded in pages. onCreate
 * stores the screen size before the base class builds the content, wires the menu, asks for the
 * config, whose result onSuccess turns into an update check, and opens the page the intent asks
 * for. openPage is the one way pages are shown: it reuses the current TodayFrag for the same issue
 * and replaces it otherwise. EventBus events and activity results refresh the menu, the theme or
 * the current page.
 */
package cn.com.pritalor.digital;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import cn.com.pritalor.digial.frag.newli.PreViewFrag;
import cn.com.pritalor.digital.bean.EventBusMainBean;
import cn.com.pritalor.digital.bean.PreviewBean;
import cn.com.pritalor.digital.bean.ThemeChangeBean;
import cn.com.pritalor.digital.bean.UpdateInforBean;
import cn.com.pritalor.digital.constant.MConstant;
import cn.com.pritalor.digital.constant.MUrl;
import cn.com.pritalor.digital.frag.ServicerlFrag;
import cn.com.pritalor.digital.frag.TodayFrag;
import cn.com.pritalor.digital.frag.UserDealFrag;
import cn.com.pritalor.digital.service.MainService;
import cn.com.pritalor.digital.utils.DownloadUtils;
import cn.com.pritalor.digital.utils.SpHelper;
import cn.com.pritalor.digital.utils.Utils;

import net.tsz.afinal.http.AjaxParams;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面：今日报纸（TodayFrag）和侧边菜单。启动时取屏幕尺寸和配置，有新版本时提示更新。
 * 带 String 参数 "date"、"pageno" 启动时打开那一期的那一版。
 */
public class MainActivity extends DownloadBaseActivity implements View.OnClickListener {
	/** 本应用在外部存储上的文件夹 */
	public static String SD_PATH = Environment.getExternalStorageDirectory().getPath() + "/pritalorDigital";
	/** 高清模式下 TodayImgAdapter 用它启动每一版的 MuPDFActivity */
	public LocalActivityManager manager;
	/**
	 * Null until the first openPage; menu actions read the current issue and page from it.
	 */
	TodayFrag todayFrag;
	private SpHelper sp;
	private View menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// DownloadBaseActivity.onCreate sizes the content with these
		DisplayMetrics dm = getResources().getDisplayMetrics();
		MConstant.SCREEN_WIDHT = dm.widthPixels;
		MConstant.SCREEN_HEIGHT = dm.heightPixels;
		super.onCreate(savedInstanceState);
		// mkdirs also returns false when the folder already exists, and its result is not checked.
		new File(SD_PATH).mkdirs();
		sp = new SpHelper(this);
		// Its lifecycle follows this activity through the dispatch calls in onResume, onPause and
		// onDestroy.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		// findViewById works here because the base onCreate has already set the content view.
		menu = findViewById(R.id.main_menu);
		int[] ids = { R.id.main_menu_today, R.id.main_menu_preview, R.id.main_menu_history,
				R.id.main_menu_shoucang, R.id.main_menu_user, R.id.main_menu_service, R.id.main_menu_deal,
				R.id.main_menu_setting, R.id.main_menu_definition, R.id.main_menu_download };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		refreshMenu();
		Utils.refreshThemeDownload(findViewById(R.id.main_menu_header), this);
		// The config result arrives in onSuccess; a failure goes to the base onFailed, which shows
		// a toast.
		new MainService(this).requestGet(this, 0, new AjaxParams(), MUrl.CONFIG, this);
		// On the first call todayFrag is null, so a page always opens; with no extras both values
		// are null, which means the first page of the latest issue.
		handleIntent(getIntent());
		// 第一次启动时的手势引导，看过（结果 10）后不再出现
		if (!sp.getBoolean("finger1")) {
			Intent intent = new Intent(this, FingerAct.class);
			intent.setFlags(1);
			// onActivityResult records finger1 on result 10 without checking this request code.
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that a later getIntent returns the newest intent.
		setIntent(intent);
		handleIntent(intent);
	}

	/**
	 * backMain：从账户页的菜单键回来，打开菜单。
	 */
	private void handleIntent(Intent intent) {
		// After the first page, a new intent reopens a page only if it carries date or pageno.
		if (todayFrag == null || intent.hasExtra("date") || intent.hasExtra("pageno")) {
			openPage(intent.getStringExtra("date"), intent.getStringExtra("pageno"));
		}
		// This can only open the menu, never close it.
		if (intent.getBooleanExtra("backMain", false) && menu.getVisibility() != View.VISIBLE) {
			toggleMenu(null);
		}
	}

	@Override
	public int getContentLayout() {
		return R.layout.activity_main;
	}

	/** 主界面不右滑关闭 */
	@Override
	protected boolean canRightScrollBack() {
		return false;
	}

	/**
	 * 显示 date 那一期（null 为最新一期）版号为 pageNo 的一版（null 为第一版）。
	 */
	public void openPage(String date, String pageNo) {
		menu.setVisibility(View.GONE);
		// TextUtils.equals treats two nulls as equal, so asking for the latest issue twice reuses
		// the fragment; isAdded fails once another fragment has replaced it, and a new TodayFrag
		// is built.
		if (todayFrag != null && todayFrag.isAdded() && TextUtils.equals(date, todayFrag.date)) {
			todayFrag.showPage(pageNo);
		} else {
			todayFrag = new TodayFrag();
			todayFrag.date = date;
			todayFrag.pageNo = pageNo;
			show(todayFrag);
		}
	}

	private void show(Fragment fragment) {
		// Allowing state loss lets this run after the state is saved, for example from
		// onNewIntent, but the change may be lost if the activity is later restored.
		getFragmentManager().beginTransaction().replace(R.id.main_frame, fragment).commitAllowingStateLoss();
	}

	public void toggleMenu(View v) {
		if (menu.getVisibility() == View.VISIBLE) {
			menu.setVisibility(View.GONE);
		} else {
			// Refreshed before showing so the login and definition labels are current.
			refreshMenu();
			menu.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 菜单里的登录状态、高清开关和设置的红点（与 SettingFrag 的红点同一规则）。
	 */
	private void refreshMenu() {
		String id = sp.get("id");
		((TextView) findViewById(R.id.main_menu_user)).setText(TextUtils.isEmpty(id) ? "点击登录" : id);
		((TextView) findViewById(R.id.main_menu_definition)).setText(sp.getDefinition() ? "高清模式：开" : "高清模式：关");
		// The dot shows only for version name "2.2.3", and only until all three click flags are
		// true.
		boolean dot = new Utils().getVersion(this).equals("2.2.3")
				&& !(sp.getBoolean("isClick") && sp.getBoolean("isChouClick") && sp.getBoolean("isInviteClick"));
		findViewById(R.id.main_menu_dot).setVisibility(dot ? View.VISIBLE : View.GONE);
	}

	public void shwoOrder() {
		startActivity(new Intent(this, OrderNewActivity.class));
	}

	@Override
	public void onClick(View v) {
		// Read before anything below changes the screen; null when there is no TodayFrag or it has
		// no current page.
		PreviewBean page = todayFrag == null ? null : todayFrag.current();
		menu.setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.main_menu_today:
			openPage(null, null);
			break;
		case R.id.main_menu_preview:
			PreViewFrag preview = new PreViewFrag();
			// The preview opens the issue now on screen, or the latest issue when none is open.
			preview.setDate(todayFrag == null ? null : todayFrag.date);
			show(preview);
			break;
		case R.id.main_menu_history:
			startActivity(new Intent(this, HistoryActivity.class));
			break;
		case R.id.main_menu_shoucang:
			if (page != null) {
				// Wrapping the stored list and the id in commas matches whole ids only: with
				// "12,34" stored, id 3 looks for ",3," in ",12,34," and is not found. The toast
				// shows whether or not the page was already saved.
				if (!("," + sp.getShouCang() + ",").contains("," + page.getPageId() + ",")) {
					sp.addShouCang(page.getPageId());
				}
				Toast("已收藏本版");
			}
			break;
		case R.id.main_menu_user:
			// 账户页的菜单键带 backMain 回到这里
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("backMain", true);
			startActivity(intent);
			break;
		case R.id.main_menu_service:
			show(new ServicerlFrag());
			break;
		case R.id.main_menu_deal:
			show(new UserDealFrag());
			break;
		case R.id.main_menu_setting:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.main_menu_definition:
			sp.setDefinition();
			// 第一次打开高清模式时的手势引导
			if (sp.getDefinition() && !sp.getBoolean("finger2")) {
				sp.put("finger2", true);
				Intent finger = new Intent(this, FingerAct.class);
				finger.setFlags(2);
				startActivity(finger);
			}
			if (todayFrag != null) {
				// Reloads the current issue so the new mode takes effect at once.
				todayFrag.refresh();
			}
			break;
		case R.id.main_menu_download:
			if (page != null) {
				DownloadUtils.download(this, page.getPubeDate());
			}
			break;
		}
	}

	/**
	 * 配置（MainService）：版本号高于本应用时提示更新。
	 */
	@Override
	public void onSuccess(Object data) {
		final UpdateInforBean bean = (UpdateInforBean) data;
		// versionCode is parsed as an int, so a non-numeric value throws; a server code of 23
		// against an installed 22 shows the dialog.
		if (Integer.valueOf(bean.getVersionCode()) > new Utils().getVersionCode(this)) {
			new AlertDialog.Builder(this).setTitle("发现新版本 " + bean.getVersionText())
					.setMessage(bean.getUpdateInfor())
					.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getUrl())));
						}
					}).setNegativeButton("以后再说", null).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 9 with a pageno returns to that page; otherwise result 10 from any request
		// records that the first guide was seen.
		if (requestCode == 9 && data != null && data.getStringExtra("pageno") != null && todayFrag != null) {
			// 从文章列表回来，停在列表所在的那一版
			todayFrag.showPage(data.getStringExtra("pageno"));
		} else if (resultCode == 10) {
			sp.put("finger1", true);
		}
	}

	/** 6：登录状态变了；7：设置里的红点 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMainEvent(EventBusMainBean bean) {
		// Registered by the base onCreate along with the base subscribers; every event refreshes
		// the menu, and only type 6 also reloads the page.
		refreshMenu();
		if (bean.getType() == 6 && todayFrag != null) {
			todayFrag.refresh();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onThemeChange(ThemeChangeBean bean) {
		// Recolours both the download panel and the menu header.
		refreshDownloadTheme();
		Utils.refreshThemeDownload(findViewById(R.id.main_menu_header), this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards resume and pause so embedded activities follow this one.
		manager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		manager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		// Embedded activities are destroyed before this activity's own teardown runs.
		manager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}
}
