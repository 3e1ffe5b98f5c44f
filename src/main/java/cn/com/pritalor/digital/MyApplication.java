/*
 * Application object that registers the share platforms' keys when constructed. On start it resets
 * the stored "gprs" flag to "0" and initialises UMShareAPI. getRefWatcher returns the mRefWatcher
 * held by this application.
 */
package cn.com.pritalor.digital;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import cn.com.pritalor.digital.utils.SpHelper;

import com.squareup.leakcanary.RefWatcher;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.Map;

/**
 * 全局Application，在此处初始化sdk
 * 
 */
public class MyApplication extends Application {
 	 private RefWatcher mRefWatcher;
	{
		// Instance initializer: it runs when the Application is constructed, so the platform keys
		// are set before onCreate.
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud2.com/sina2/callback");
		PlatformConfig.setDing("YOUR_DING_APP_ID");
	}
	public static Map<String ,Long> map;
 	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	public void onCreate() {
 		// Logs the runtime's total memory before super.onCreate runs.
 		Log.d("tag","ram--application"+ Runtime.getRuntime().totalMemory());
		super.onCreate();
		// onTerminate runs only in emulated processes, so a new process resets "gprs" here too.
		new SpHelper(this).put("gprs","0");
		UMShareAPI.get( this );
	}
	 /**
	  * Casts the application context, so the given context must belong to this application class.
	  */
	 public static RefWatcher getRefWatcher(Context context) {
		 MyApplication application = (MyApplication) context.getApplicationContext();
		 return application.mRefWatcher;
	 }
	@Override
	public void onTerminate() {
		// Resets the stored "gprs" value to "0" on termination (emulated processes only).
		new SpHelper(this).put("gprs","0");
		super.onTerminate();
	}
}
