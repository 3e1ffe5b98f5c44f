/*
 * Shows the user agreement in a WebView, loading the address from SpHelper.getB() when the network
 * is up, and otherwise showing a no-network panel that retries when tapped. A thin bar imitates
 * load progress by its width, which MyHandler changes in steps it posts to itself. Message 2 grows
 * the bar while the page loads, up to about 85% of the screen. Message 1, sent once the WebView
 * reports 100%, carries the bar to full width, and message 3 then fades it out. resetPage colours
 * the bar from the stored theme before any of this starts.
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
 * 用户协议页
 */
public class UserDealAct extends DownloadBaseActivity implements View.OnClickListener {
	
	private WebView webview;
	/**
	 * Its width, not a numeric value, shows the progress; MyHandler changes it by setting new
	 * RelativeLayout.LayoutParams.
	 */
	public View pb_progress_bar;                         // 进度条
	/**屏幕宽度像素*/
	public int screenWidth=0;
    private ImageView left;							   // 返回键
    private LinearLayout have_no_net;

	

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
        screenWidth = ScreenUtil.getScreenWidth(UserDealAct.this);
        // Must be found before resetPage runs, because resetPage sets its background colour.
        pb_progress_bar = findViewById(R.id.progress_bar);
        resetPage();
		((TextView)this.findViewById(R.id.frag_title_tv)).setText("用户协议");
		((TextView)this.findViewById(R.id.frag_title_tv)).setTextColor(UserDealAct.this.getResources().getColor(R.color.black));
        left = (ImageView) this.findViewById(R.id.frag_title_menu);
        left.setImageResource(R.drawable.button_back);
        left.setOnClickListener(this);
        this.findViewById(R.id.frag_title_right).setVisibility(View.GONE);
        have_no_net = (LinearLayout) findViewById(R.id.have_no_net);
		webview = (WebView) findViewById(R.id.act_userdeal_web);
        // When offline the page is not loaded at all; the panel's click handler does the load
        // later.
        if(Utils.isInternetOk(UserDealAct.this)){
        	webview.loadUrl(new SpHelper(UserDealAct.this).getB());
        	// Starts the first growth phase at once, before the page reports any progress. handler
        	// is created by a field initialiser, so it already exists when onCreate calls
        	// initView.
        	handler.sendEmptyMessage(2);
        }else{
        	have_no_net.setVisibility(View.VISIBLE);
        	have_no_net.setOnClickListener(this);
        	webview.setVisibility(View.GONE);
        }
		webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.e("tag","newProgress=" + newProgress);
                // Only the final 100% is acted on: it moves the bar from the loading phase to the
                // finishing phase through message 1.
                if (newProgress == 100) {
                	handler.sendEmptyMessage(1);
                    
                }
                super.onProgressChanged(view, newProgress);
            }
        });
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frag_title_menu:
			this.finish();
			break;
			case R.id.have_no_net:
				if(Utils.isInternetOk(UserDealAct.this)){
					have_no_net.setVisibility(View.GONE);
					webview.loadUrl(new SpHelper(UserDealAct.this).getB());
					webview.setVisibility(View.VISIBLE);
					// Repeats the load and restarts the bar's growth just as initView does,
					// because this panel only gets a listener when the first load was skipped.
					handler.sendEmptyMessage(2);
				}else{
					Toast("当前没有网络连接!");
				}
				break;
		}
	}
    /**更换进度条颜色*/
    public void resetPage() {
        SpHelper sp = new SpHelper(UserDealAct.this);
        // A missing or empty value means no theme was ever chosen and gets the default colour;
        // ThemeActivity stores "5" for the default picture, which gets the same colour. Any value
        // other than "1" to "5" leaves the background from the layout.
        if (sp.get("theme") == null || sp.get("theme").equals("")) {
            pb_progress_bar.setBackgroundColor(UserDealAct.this.getResources().getColor(R.color.default_pic));
        } else {
            if (sp.get("theme").equals("1")) {
                pb_progress_bar.setBackgroundColor(UserDealAct.this.getResources().getColor(R.color.spring));
            } else if (sp.get("theme").equals("2")) {
                pb_progress_bar.setBackgroundColor(UserDealAct.this.getResources().getColor(R.color.summer));
            } else if (sp.get("theme").equals("3")) {
                pb_progress_bar.setBackgroundColor(UserDealAct.this.getResources().getColor(R.color.autumn));
            } else if (sp.get("theme").equals("4")) {
                pb_progress_bar.setBackgroundColor(UserDealAct.this.getResources().getColor(R.color.winter));
            }else if(sp.get("theme").equals("5")){
                pb_progress_bar.setBackgroundColor(UserDealAct.this.getResources().getColor(R.color.default_pic));
            }
        }
    }
    /**
     * Holds the activity through a WeakReference so that queued delayed messages do not keep a
     * finished activity alive; once it has been collected, the messages do nothing.
     */
    static class MyHandler extends Handler {
        WeakReference<UserDealAct> mActivityReference;
        MyHandler(UserDealAct activity) {
            mActivityReference= new WeakReference<UserDealAct>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
			final UserDealAct activity = mActivityReference.get();
            if (activity != null) {
                if (msg.what == 1) {
                    // While the bar is under 85% of screen width, message 1 only checks again 100
                    // ms later and message 2 grows the bar; the 10 ms steps below take over from
                    // there.
                    if(activity.pb_progress_bar.getWidth() < activity.screenWidth*0.85){
                        sendEmptyMessageDelayed(1, 100);
                    }
                    else if(activity.pb_progress_bar.getWidth() == activity.screenWidth){
                        // Only an exact match with the screen width starts the fade.
                        sendEmptyMessage(3);
                    }else{
                        // With a 1000 px screen and the bar at 900 px, progress is about 0.91 and
                        // the bar becomes about 910 px; these steps of about 1% repeat every 10
                        // ms.
                        double progress = ((double)activity.pb_progress_bar.getWidth()/activity.screenWidth)+0.01;
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(activity.screenWidth*progress), RelativeLayout.LayoutParams.MATCH_PARENT);
                        activity.pb_progress_bar.setLayoutParams(params);
                        sendEmptyMessageDelayed(1, 10);
                    }
                }else if(msg.what == 2){
                    // Each step adds about 1% of the screen width to the last laid-out width. From
                    // 0 px on a 1000 px screen, the bar grows about 10 px every 10 ms and stops
                    // near 850 px after some 85 steps.
                    double progress = ((double)activity.pb_progress_bar.getWidth()/activity.screenWidth)+0.01;
                    // Once the bar passes this limit no further message 2 is posted, so this chain
                    // ends and message 1 takes over.
                    if(progress < 0.86){
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(activity.screenWidth*progress), RelativeLayout.LayoutParams.MATCH_PARENT);
                        activity.pb_progress_bar.setLayoutParams(params);
                        sendEmptyMessageDelayed(2, 10);
                    }
                }else if(msg.what == 3){
                    // Fades from fully opaque to transparent over 300 ms; fillAfter keeps the bar
                    // transparent until the end callback hides it.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1,0);
                    alphaAnimation.setDuration(300);
                    alphaAnimation.setFillAfter(true);
                    activity.pb_progress_bar.startAnimation(alphaAnimation);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {

						}

						public void onAnimationRepeat(Animation animation) {

						}

						public void onAnimationEnd(Animation animation) {
							// Clearing the animation drops the kept transparent state, and GONE
							// hides the bar so it no longer takes space in the layout.
							activity.pb_progress_bar.clearAnimation();
							activity.pb_progress_bar.setVisibility(View.GONE);
						}
					});
                }
            }
        }
    }
    /**
     * 进度条handler
     */
    private Handler handler = new MyHandler(this);
}
