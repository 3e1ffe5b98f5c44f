/*
 * Shows a customer service web page in a WebView, with a thin bar above it that imitates load
 * progress. initView picks the URL (the "webUrl" intent extra, else SpHelper.getC()), loads it and
 * posts message 2 so the handler widens the bar step by step. The WebChromeClient posts message 1
 * at 100% to finish the bar, and message 3 fades the bar and hides it. Without a network an
 * offline panel shows instead, and tapping it retries the same load. resetPage colours the bar
 * from the stored theme.
 */
package cn.com.pritalor.digital;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pritalor.digital.utils.SpHelper;
import cn.com.pritalor.digital.utils.Utils;

import java.lang.ref.WeakReference;

import library.ScreenUtil;

/**
 * 客户服务
 */

public class ServiceAct extends DownloadBaseActivity implements View.OnClickListener {
	private WebView webview;
	private ImageView left ;
	private LinearLayout have_no_net;
	public View pb_progress_bar;
	/**
	 * Set in initView before any message is posted; every width step is a fraction of this value,
	 * so it must be non-zero before the bar grows.
	 */
	public int screenWidth = 0;
	/**
	 * Shared by initView, onClick and the page client, which each post the numbered messages that
	 * drive the bar.
	 */
	private Handler handler = new MyHandler(this);

	static class MyHandler extends Handler {
		// 对ServiceAct的弱引用
		WeakReference<ServiceAct> mActivityReference;

		MyHandler(ServiceAct activity) {
			// Only a weak reference is kept, so a delayed message still queued after the activity
			// is gone finds null and does nothing.
			mActivityReference = new WeakReference<ServiceAct>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final ServiceAct activity = mActivityReference.get();
			if (activity != null) {
				// Sent once the page reports 100% progress. Under 85% of the screen width it only
				// checks again 100 ms later while message 2 grows the bar; from there each pass
				// grows it by 1% every 10 ms until it reaches the full width, then message 3 fades
				// it out.
				if (msg.what == 1) {
					if (activity.pb_progress_bar.getWidth() < activity.screenWidth * 0.85) {
						sendEmptyMessageDelayed(1, 100);
					} else if (activity.pb_progress_bar.getWidth() == activity.screenWidth) {// 结束动画
						sendEmptyMessage(3);
					} else {
						// Example: with screenWidth 1000 and a bar 900 wide, p is 0.91 and the new
						// width is 910 once the int cast drops any fraction.
						double p = (double) activity.pb_progress_bar.getWidth()
								/ activity.screenWidth + 0.01;
						// A new LayoutParams is built each pass; only the width changes, and the
						// height fills the parent.
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								(int) (activity.screenWidth * p),
								RelativeLayout.LayoutParams.FILL_PARENT);
						activity.pb_progress_bar.setLayoutParams(layoutParams);
						sendEmptyMessageDelayed(1, 10);
					}
				} else if (msg.what == 2) {
					// Sent right after loadUrl and keeps stepping every 10 ms while p is below 0.86.
					double p = (double) activity.pb_progress_bar.getWidth()
							/ activity.screenWidth + 0.01;
					// Example: from width 0 on a 1000-wide screen the bar gains 10 per pass; at
					// 840 p is 0.85, so it is set to 850, and the next pass stops near the 85%
					// mark that message 1 waits for.
					if (p < 0.86) {
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								(int) (activity.screenWidth * p),
								RelativeLayout.LayoutParams.FILL_PARENT);
						activity.pb_progress_bar.setLayoutParams(layoutParams);
						sendEmptyMessageDelayed(2, 10);
					}
				} else if (msg.what == 3) {
					AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
					alphaAnimation.setDuration(300);
					// setFillAfter keeps the bar transparent until onAnimationEnd clears the
					// animation and sets it to GONE.
					alphaAnimation.setFillAfter(true);
					activity.pb_progress_bar.startAnimation(alphaAnimation);
					alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							activity.pb_progress_bar.clearAnimation();
							activity.pb_progress_bar.setVisibility(View.GONE);
						}
					});
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	@Override
	public int getContentLayout() {
		return R.layout.activity_userdeal;
	}
	
	private void initView() {
		// Read first, since resetPage and the handler both rely on it.
		screenWidth = ScreenUtil.getScreenWidth(this);
		pb_progress_bar = findViewById(R.id.progress_bar);

		// resetPage colours pb_progress_bar, so it must run after that view is found.
		resetPage();

		((TextView) findViewById(R.id.frag_title_tv)).setText("客户服务");
		((TextView) findViewById(R.id.frag_title_tv)).setTextColor(getResources().getColor(
						R.color.black));
		left = (ImageView) findViewById(R.id.frag_title_menu);
		left.setImageResource(R.drawable.button_back);
		left.setOnClickListener(this);
		findViewById(R.id.frag_title_right).setVisibility(View.GONE);
		webview = (WebView) findViewById(R.id.act_userdeal_web);
		have_no_net = (LinearLayout) findViewById(R.id.have_no_net);

		if (Utils.isInternetOk(this)) {
			if (getIntent().getStringExtra("webUrl") != null) {// 加载跳转的链接
				webview.loadUrl(getIntent().getStringExtra("webUrl"));
				((TextView) findViewById(R.id.frag_title_tv)).setText("违法和不良信息举报");
				// Starts the growing bar at the same time as the load.
				handler.sendEmptyMessage(2);
			} else {
				webview.loadUrl(new SpHelper(this).getC());
				handler.sendEmptyMessage(2);
			}

		} else {
			have_no_net.setVisibility(View.VISIBLE);
			have_no_net.setOnClickListener(this);
			webview.setVisibility(View.GONE);

		}

		// The page's 100% report posts message 1, which hands the bar from the fast message 2 loop
		// to the finishing steps.
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Log.e("tag", "newProgress=" + newProgress);
				if (newProgress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	public void resetPage() {
		SpHelper sp = new SpHelper(this);
		// Null, empty and "5" all give default_pic, and "1" to "4" give the seasonal colours; any
		// other value leaves the bar with the colour from the layout.
		if ((sp.get("theme") == null) || sp.get("theme").equals("")) {// 默认
			pb_progress_bar.setBackgroundColor(getResources().getColor(R.color.default_pic));
		} else if (sp.get("theme").equals("1")) {// 春季
			pb_progress_bar.setBackgroundColor(getResources().getColor( R.color.spring));
		} else if (sp.get("theme").equals("2")) {// 夏季
			pb_progress_bar.setBackgroundColor(getResources().getColor(R.color.summer));
		} else if (sp.get("theme").equals("3")) {// 秋季
			pb_progress_bar.setBackgroundColor(getResources().getColor(R.color.autumn));
		} else if (sp.get("theme").equals("4")) {// 冬季
			pb_progress_bar.setBackgroundColor(getResources().getColor(R.color.winter));
		} else if (sp.get("theme").equals("5")) {// 默认
			pb_progress_bar.setBackgroundColor(getResources().getColor(R.color.default_pic));
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frag_title_menu:
			// Back releases the WebView before the activity finishes.
			webview.removeAllViews();
			webview.destroy();
			finish();
			break;
		case R.id.have_no_net:
			// The network is checked again on each tap; while it is still down only a toast
			// appears and the panel stays.
			if (Utils.isInternetOk(this)) {
				have_no_net.setVisibility(View.GONE);
				// The retry loads the page initView would have: the "webUrl" extra, else getC().
				webview.loadUrl(getIntent().getStringExtra("webUrl") != null ? getIntent().getStringExtra("webUrl") : new SpHelper(this).getC());
				webview.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(2);
			} else {
				Toast("当前没有网络连接!");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the WebView's child views and the WebView itself before the activity is torn
		// down.
		webview.removeAllViews();
		webview.destroy();
		super.onDestroy();
	}

}
