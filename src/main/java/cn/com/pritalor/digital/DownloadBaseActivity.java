/*
 * Frames every subclass screen inside activity_base. It inflates the subclass layout, sizes it to
 * the stored screen size, and adds a three-row download panel and a wave indicator that are fed by
 * sticky DownloadProgressBean events. Row taps and cancel icons reach the downloader only through
 * broadcasts that carry a row position from 0 to 2. onPause and onStop note when the app has left
 * the foreground, and the next onResume may then show a full-screen ad popup built from SpHelper
 * values, which a weakly held handler dismisses after a delay. Starts and finishes get slide
 * animations, and onDestroy unregisters from EventBus and clears input method references to this
 * activity.
 */
package cn.com.pritalor.digital;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pritalor.digital.bean.DownloadProgressBean;
import cn.com.pritalor.digital.constant.MConstant;
import cn.com.pritalor.digital.internet.InterfaceCallback;
import cn.com.pritalor.digital.utils.BitmapUtils;
import cn.com.pritalor.digital.utils.Screen;
import cn.com.pritalor.digital.utils.SpHelper;
import cn.com.pritalor.digital.utils.Utils;
import cn.com.pritalor.digital.view.WaveView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zpq.test.SwipeBackLayout;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for screens that sit inside a shared frame with a download-progress panel, a wave indicator
 * and an ad popup shown on return from the background. Subclasses supply their body through
 * getContentLayout().
 */
public abstract class DownloadBaseActivity extends Activity implements
		InterfaceCallback {
	/**
	 * Created on the first Toast call and reused after that.
	 */
	private Toast mToast = null;
	/**
	 * The ad popup; null until the first ad is shown.
	 */
	public PopupWindow mBaseWindow;

	/**
	 * Reuses one Toast so quick repeated messages replace the text instead of queueing.
	 */
	public void Toast(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	@Override
	public void onSuccess(Object data) {

	}
	@Override
	public void onFailed(int failCode, String msg) {
		// An int plus a String concatenates, so code 500 with "error" shows "500error".
		Toast(failCode+msg);
	}
	/**
	 * Set only when canRightScrollBack returns true; otherwise it stays null.
	 */
	protected SwipeBackLayout layout;
	/**
	 * Starts true, so the first onResume after creation shows no ad.
	 */
	public boolean isForeground = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before any setContentView, which initDownloadProgress calls below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Subclasses that return false, as MainActivity does, get no swipe layout.
		if (canRightScrollBack()) {
			layout = (SwipeBackLayout) LayoutInflater.from(this).inflate(
					R.layout.base, null);

			layout.attachToActivity(this);

		}
		// Must exist before refreshDownloadTheme, the cancel dialogs and onResume read from it.
		spHelper = new SpHelper(DownloadBaseActivity.this);
		backDate = System.currentTimeMillis();
		// Views must exist before refreshDownloadTheme colours them and before EventBus delivers a
		// sticky progress event.
		initDownloadProgress();
		refreshDownloadTheme();
		// Registered last: with sticky = true the latest DownloadProgressBean is delivered during
		// register, and progressMessage touches the views built above.
		EventBus.getDefault().register(this);
	}
	/**
	 * Suffixes 1 to 3 number the panel's rows; row 1 is the download the wave follows, and lin2
	 * and lin3 hold rows 2 and 3 so refreshDownloadProgress can hide them.
	 */
	private RelativeLayout progress_rel;
	private LinearLayout lin2;
	private LinearLayout lin3;
	private TextView date1;
	private TextView date2;

	private TextView date3;
	private TextView state1;
	private TextView state2;
	private TextView state3;
	private TextView progress1;
	private TextView progress2;
	private TextView progress3;
	private View barView1;
	private View barView2;
	private View barView3;
	private ImageView downloadCancel1;
	private ImageView downloadCancel2;
	private ImageView downloadCancel3;
	private boolean isWifi;
	private View mMainView;
	private WaveView waveView;
	private SpHelper spHelper;
	private void initDownloadProgress() {

		// A null root leaves this view without layout params; setContentView at the end attaches
		// it as the window content.
		mMainView = getLayoutInflater().inflate(R.layout.activity_base, null);
		progress_rel = (RelativeLayout)mMainView.findViewById(R.id.progress_rel);
		// A tap anywhere on the panel hides it, and a tap on the wave shows it again.
		progress_rel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progress_rel.setVisibility(View.GONE);
			}
		});
		date1 = (TextView) mMainView.findViewById(R.id.date1);
		state1 = (TextView)mMainView.findViewById(R.id.state1);
		progress1 = (TextView)mMainView.findViewById(R.id.progress1);
		barView1 = mMainView.findViewById(R.id.progress_bar1);
		lin2 = (LinearLayout) mMainView.findViewById(R.id.lin2);
		date2 = (TextView) mMainView.findViewById(R.id.date2);
		state2 = (TextView) mMainView.findViewById(R.id.state2);
		progress2 = (TextView) mMainView.findViewById(R.id.progress2);
		barView2 = mMainView.findViewById(R.id.progress_bar2);
		lin3 = (LinearLayout) mMainView.findViewById(R.id.lin3);
		date3 = (TextView) mMainView.findViewById(R.id.date3);
		state3 = (TextView) mMainView.findViewById(R.id.state3);
		progress3 = (TextView) mMainView.findViewById(R.id.progress3);
		barView3 = mMainView.findViewById(R.id.progress_bar3);
		downloadCancel1 = (ImageView)mMainView.findViewById(R.id.download_cancel1);
		downloadCancel2 = (ImageView)mMainView.findViewById(R.id.download_cancel2);
		downloadCancel3 = (ImageView)mMainView.findViewById(R.id.download_cancel3);

		//点下一个下载开始
		state2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Positions are zero-based, so row 2 sends 1; the rows are swapped on screen at
				// once, without waiting for the downloader.
				Intent intent = new Intent();
				intent.setAction("cn.com.pritalor.digital.changeDownload");
				intent.putExtra("position",1);
				sendBroadcast(intent);
				exchangeState1(date2,progress2);

			}
		});
		state3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("cn.com.pritalor.digital.changeDownload");
				intent.putExtra("position",2);
				sendBroadcast(intent);
				exchangeState1(date3,progress3);
			}
		});


		downloadCancel1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The broadcast is sent only after the user confirms in the dialog; cancel does
				// nothing.
				Utils.showCancelDownloadDialog(DownloadBaseActivity.this, new Utils.SureAndCancelCallBack() {
					@Override
					public void sure() {
						// Cancels only when exactly one date is cached; with any other count,
						// confirming does nothing.
						if(spHelper.getCacheDate().length==1){
							Intent intent = new Intent();
							intent.setAction("cn.com.pritalor.digital.cancelDownload");
							intent.putExtra("position",0);
							sendBroadcast(intent);
							progress_rel.setVisibility(View.GONE);
						}
					}

					@Override
					public void cancel() {

					}
				});

			}
		});
		downloadCancel2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.showCancelDownloadDialog(DownloadBaseActivity.this, new Utils.SureAndCancelCallBack() {
					@Override
					public void sure() {
						// Unlike row 1, cancelling row 2 or 3 leaves the panel open; the next
						// progress event hides the empty row.
						Intent intent = new Intent();
						intent.setAction("cn.com.pritalor.digital.cancelDownload");
						intent.putExtra("position",1);
						sendBroadcast(intent);
					}

					@Override
					public void cancel() {

					}
				});


			}
		});
		downloadCancel3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.showCancelDownloadDialog(DownloadBaseActivity.this, new Utils.SureAndCancelCallBack() {
					@Override
					public void sure() {
						Intent intent = new Intent();
						intent.setAction("cn.com.pritalor.digital.cancelDownload");
						intent.putExtra("position",2);
						sendBroadcast(intent);
					}

					@Override
					public void cancel() {

					}
				});
			}
		});
		// Sets only the starting label; progressMessage overwrites it on each event.
		isWifi = Utils.isWifiActive(this);
		if(isWifi){
			state1.setText("下载中");

		}else{
			state1.setText("已暂停");

		}
		RelativeLayout mainRelayout = (RelativeLayout)mMainView.findViewById(R.id.mainRelayout);
		// Called while the subclass is still inside super.onCreate, so getContentLayout must not
		// depend on fields the subclass sets after that call.
		View view = getLayoutInflater().inflate(getContentLayout(),null);
		mainRelayout.addView(view);
		// Read after addView: inflating with a null root leaves the params null until the view is
		// added to the RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
		// MConstant sizes must be set before this runs; MainActivity sets them before calling
		// super.onCreate.
		layoutParams.width = MConstant.SCREEN_WIDHT;
		layoutParams.height = MConstant.SCREEN_HEIGHT;
		view.setLayoutParams(layoutParams);
		waveView = (WaveView)mMainView.findViewById(R.id.waveView);
		waveView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDownloadProgress();
			}
		});
		// Set last, after all children are attached, so subclasses can find their views right
		// after super.onCreate returns.
		setContentView(mMainView);

	}
	/**
	 * Swaps one row's date and percent with row 1 and points the wave at the new row 1. Percent
	 * text must end in one '%' character, e.g. "42%" gives 42; anything else makes valueOf throw.
	 */
	private void exchangeState1(TextView dateTv,TextView progressTv){
		// Both values are read before any write, so the two rows trade contents instead of one
		// overwriting the other.
		String date = dateTv.getText().toString();
		String progress = progressTv.getText().toString();

		dateTv.setText(date1.getText().toString());
		progressTv.setText(progress1.getText().toString());

		date1.setText(date);
		progress1.setText(progress);
		waveView.setProgress(Integer.valueOf(progress.substring(0,progress.length()-1)));
	}
	/**
	 * Theme values "1" to "5" pick a colour set; missing or empty uses the default. Any other
	 * value keeps the layout's own colours.
	 */
	protected void refreshDownloadTheme() {
		// Protected and also called on theme events, so it does nothing until initDownloadProgress
		// has built the views.
		if(barView1!=null && barView2!=null && barView3!=null
				&&progress1!=null&&progress2!=null&&progress3!=null){
			if (spHelper.get("theme") != null
					&& !spHelper.get("theme").equals("")) {
				if (spHelper.get("theme").equals("1")) {
					changeDownloadTheme(R.color.spring,0xff00D354);
				} else if (spHelper.get("theme").equals("2")) {
					changeDownloadTheme(R.color.summer,0xffEE3643);
				} else if (spHelper.get("theme").equals("3")) {
					changeDownloadTheme(R.color.autumn,0xffF9C101);
				} else if (spHelper.get("theme").equals("4")) {
					changeDownloadTheme(R.color.winter,0xff2F7AF5);
				}else if (spHelper.get("theme").equals("5")) {
					changeDownloadTheme(R.color.default_pic,0xff1676FF);
				}
			} else {
				changeDownloadTheme(R.color.default_pic,0xff1676FF);
			}
		}
	}
	/**
	 * color is a resource id; bitmapChangeColor is an ARGB value used to recolour the cancel icon.
	 */
	private void changeDownloadTheme(int color,int bitmapChangeColor) {
		// The same colour goes to the three bars and the three percent labels.
		barView1.setBackgroundColor(ContextCompat.getColor(this,color));
		barView2.setBackgroundColor(ContextCompat.getColor(this,color));
		barView3.setBackgroundColor(ContextCompat.getColor(this,color));
		progress1.setTextColor(ContextCompat.getColor(this,color));
		progress2.setTextColor(ContextCompat.getColor(this,color));
		progress3.setTextColor(ContextCompat.getColor(this,color));
		// Each icon decodes its own copy of the resource before recolouring.
		downloadCancel1.setImageBitmap(BitmapUtils.replaceBitmapColorDownload(BitmapFactory.decodeResource(getResources(),R.drawable.android_download_cancel),bitmapChangeColor));
		downloadCancel2.setImageBitmap(BitmapUtils.replaceBitmapColorDownload(BitmapFactory.decodeResource(getResources(),R.drawable.android_download_cancel),bitmapChangeColor));
		downloadCancel3.setImageBitmap(BitmapUtils.replaceBitmapColorDownload(BitmapFactory.decodeResource(getResources(),R.drawable.android_download_cancel),bitmapChangeColor));
	}
	/**
	 * Main thread because it changes views; sticky, so a subscriber registered later still gets
	 * the last state.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void progressMessage(DownloadProgressBean bean){
		// A bean marked invisible hides the wave and the panel whatever its other fields hold.
		if(!bean.isWaveViewVisible()){
			waveView.setVisibility(View.GONE);
			progress_rel.setVisibility(View.GONE);
		}else{
			// When not on wifi only the label changes; the rows and the wave keep their last
			// values.
			if(bean.isNotWifi()){
				state1.setText("等候下载");
			}else{
				state1.setText("正在下载");
				// Hides the wave once the first download reaches 100 and nothing is queued after
				// it.
				if(bean.getProgress1()==100 && bean.getDate2()==null){
					waveView.setVisibility(View.GONE);
				}else{
					waveView.setVisibility(View.VISIBLE);
				}
				// Row 1's progress drives the wave even when the wave is hidden at 100.
				waveView.setProgress(bean.getProgress1());
				//更新进度背景
				refreshDownloadProgress(bean);
			}
		}
	}

	/**
	 * Defaults to true; subclasses override it to turn off swipe-back.
	 */
	protected boolean canRightScrollBack() {

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the wave on return so it shows the latest progress.
		if(waveView!=null){
			waveView.invalidate();
		}
		// isForeground is false only after onPause or onStop found no foreground process for this
		// package, so the ad runs only on return from the background.
		if (!isForeground) {
			// An ad already on screen is left as is; this return also skips MobclickAgent.onResume
			// below.
			if(mBaseWindow!=null&&mBaseWindow.isShowing()){
				return;
			} else {
				// Dates are stored as year-month-day, so the window is checked day by day.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date date = new Date();
				try {
					// Strictly between the two dates; both parse as midnight. Missing or malformed
					// values throw and land in the catch, so no ad is shown.
					if (date.after(simpleDateFormat.parse(spHelper.get("start_datetime")))&&date.before(simpleDateFormat.parse(spHelper.get("end_datetime")))) {
						// Without a stored picture URL no popup is built, and isForeground stays
						// false.
						if (spHelper.get("pic_pic") != null) {
							View view = getLayoutInflater().inflate(R.layout.ad_image, null);

							ImageView ad_image = (ImageView) view.findViewById(R.id.ad_image);
							TextView ad_text = (TextView)view.findViewById(R.id.ad_text);
							ad_text.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (mBaseWindow != null && mBaseWindow.isShowing()) {
										mBaseWindow.dismiss();
									}
								}
							});
							Picasso.with(DownloadBaseActivity.this).load(spHelper.get("pic_pic")).into(ad_image);
							ad_image.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// open_app_ui takes precedence over pic_webUrl; with neither
									// set, tapping the picture does nothing.
									if(spHelper.get("open_app_ui")!=null&&!"".equals(spHelper.get("open_app_ui"))) {
										Intent intent = new Intent(DownloadBaseActivity.this, SettingActivity.class);
										intent.putExtra("open_app_ui", spHelper.get("open_app_ui"));
										startActivity(intent);
									} else if(spHelper.get("pic_webUrl")!=null&&!"".equals(spHelper.get("pic_webUrl"))) {
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_VIEW);
										Uri content_url = Uri.parse(spHelper.get("pic_webUrl"));
										intent.setData(content_url);
										startActivity(intent);
									}
								}
							});
							// Full-window and focusable, so the popup takes touches away from the
							// screen beneath it.
							mBaseWindow = new PopupWindow( view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

							// Anchored to the content view at 0,0 so it covers the whole window.
							mBaseWindow.showAtLocation((View) getWindow().getDecorView().findViewById(android.R.id.content), Gravity.NO_GRAVITY, 0, 0);
							// Reset once shown, so later resumes do not show the ad again until the
							// app leaves the foreground once more, even if pic_time doesn't parse.
							isForeground = true;
							// pic_time is in seconds, clamped to 3–15: "2" gives 3000 ms, "8" gives
							// 8000 ms, "20" gives 15000 ms.
							int time;
							if (Integer.valueOf(spHelper.get("pic_time")) < 3) {

								time = 3000;
							} else {
								if (Integer.valueOf(spHelper.get("pic_time")) > 15) {
									time = 15000;
								} else {
									time = Integer.valueOf(spHelper.get("pic_time")) * 1000;
								}
							}
							// Message 1 dismisses mBaseWindow after the delay; mBaseWindow is
							// always set before this is sent.
							handler.sendEmptyMessageDelayed(1, time);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Pairs with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);

	}

	private long backDate = 0;

	@Override
	protected void onPause() {
		super.onPause();
		// Checked at pause and again at stop, so a switch to another app is caught even if the
		// process still counts as foreground during onPause.
		if(!isAppOnForeground()){
			isForeground = false;
		}
		backDate = System.currentTimeMillis();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("TAg","isAppOnForeground()="+isAppOnForeground());
		if(!isAppOnForeground()){
			isForeground = false;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending dismiss so it cannot fire after destruction.
		handler.removeCallbacksAndMessages(null);
		spHelper = null;
		fixInputMethodManagerLeak(this);
		// Pairs with the register call at the end of onCreate.
		EventBus.getDefault().unregister(this);

	}
	/**
	 * True only if a running process named like this package has IMPORTANCE_FOREGROUND; a null
	 * process list counts as background.
	 */
	public boolean isAppOnForeground() {

		ActivityManager activityManager = (ActivityManager) getApplicationContext()

				.getSystemService(Context.ACTIVITY_SERVICE);

		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager

				.getRunningAppProcesses();

		if (appProcesses == null)

			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {

			// Only a process named exactly as the package counts, so processes with a ":suffix"
			// name are ignored.
			if (appProcess.processName.equals(packageName)

					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

				return true;

			}

		}

		return false;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.base, menu);
		return true;
	}

	/**
	 * Every start gets the left-push animation, including the ad's VIEW intent.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_slide_right_out);
	}

	/**
	 * 界面销毁时，断开 InputMethodManager 对该界面中 View 的引用。
	 * 
	 * @param destContext
	 */

	public void fixInputMethodManagerLeak(Context destContext) {
		if (destContext == null) {
			return;
		}

		InputMethodManager imm = (InputMethodManager) destContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}

		String[] arr = new String[] { "mCurRootView", "mServedView",
				"mNextServedView" };
		Field f;
		Object obj_get;
		// Clears each listed field that still points at a view of destContext. Stops at the first
		// field holding a view from another context; fields absent on this platform throw and are
		// skipped.
		for (int i = 0; i < arr.length; i++) {
			String param = arr[i];
			try {
				f = imm.getClass().getDeclaredField(param);
				if (!f.isAccessible()) {
					// The fields are private to InputMethodManager, so they are read and written
					// only after access is opened.
					f.setAccessible(true);
				}

				obj_get = f.get(imm);
				if (obj_get != null && obj_get instanceof View) {
					View v_get = (View) obj_get;
					if (v_get.getContext() == destContext) { // 被InputMethodManager持有引用的context是想要目标销毁的
						f.set(imm, null); // 置空，破坏掉path to gc节点
					} else {
						// 不是想要目标销毁的，不再继续处理
						break;
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}

	}
	/**
	 * Read once, from onCreate through initDownloadProgress.
	 */
	public abstract int getContentLayout();
	private void showDownloadProgress(){
		// Reopens the panel that a tap on it hides.
		progress_rel.setVisibility(View.VISIBLE);
	}
	/**
	 * Rows 2 and 3 show only when the bean has a date for them, otherwise they are hidden.
	 */
	private void refreshDownloadProgress(DownloadProgressBean bean){
		date1.setText(bean.getDate1());
		// Written as the number plus "%", e.g. 37 becomes "37%", which is the form exchangeState1
		// later parses back.
		progress1.setText(bean.getProgress1()+"%");
		barSetProgress(barView1,progress1,bean.getProgress1());
		if(bean.getDate2()!=null){
			lin2.setVisibility(View.VISIBLE);
			date2.setText(bean.getDate2());
			progress2.setText(bean.getProgress2()+"%");
			barSetProgress(barView2,progress2,bean.getProgress2());
		}else{
			lin2.setVisibility(View.GONE);
		}
		if(bean.getDate3()!=null){
			lin3.setVisibility(View.VISIBLE);
			date3.setText(bean.getDate3());
			progress3.setText(bean.getProgress3()+"%");
			barSetProgress(barView3,progress3,bean.getProgress3());
		}else{
			lin3.setVisibility(View.GONE);
		}
	}
	/**
	 * Bar width is progress percent of 200dp, so 50 gives half the track. The label's left margin
	 * is (track − text width) × percent, so at 100 its right edge meets the track end. The casts
	 * assume these views sit in a RelativeLayout and a LinearLayout.
	 */
	private void barSetProgress(View view,TextView progressView,int progress){
		RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) view.getLayoutParams();
		// If 200dp is 600 px, progress 50 gives a 300 px bar.
		layoutParams1.width = (int) (Screen.dip2px(this, 200) * (progress*1.0/100));
		view.setLayoutParams(layoutParams1);
		LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) progressView.getLayoutParams();

		// With a 600 px track, a 60 px wide label and progress 50, the margin is (600 − 60) × 0.5
		// = 270 px.
		layoutParams2.setMargins((int)((Screen.dip2px(this, 200)-progressView.getPaint().measureText(progressView.getText().toString()))*(progress*1.0/100)),0,0,0);
		progressView.setLayoutParams(layoutParams2);
	}

	/**
	 * Holds the activity weakly so a pending delayed message does not keep a finished activity
	 * alive.
	 */
	static class MyHandler extends Handler {
		WeakReference<DownloadBaseActivity> mActivityReference;

		MyHandler(DownloadBaseActivity activity) {
			mActivityReference = new WeakReference<DownloadBaseActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			DownloadBaseActivity activity = mActivityReference.get();
			if (activity != null) {
				// Any message dismisses the popup; only message 1, sent by onResume, is ever
				// posted.
				activity.mBaseWindow.dismiss();
			}
		}
	}

	private Handler handler = new MyHandler(this);

}
