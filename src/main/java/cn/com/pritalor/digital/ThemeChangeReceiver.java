/*
 * Turns the themeChange broadcast into an EventBus ThemeChangeBean carrying the intent's "theme"
 * extra, which is null if the extra is missing.
 */
package cn.com.pritalor.digital;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.pritalor.digital.bean.ThemeChangeBean;

import org.greenrobot.eventbus.EventBus;

public class ThemeChangeReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		EventBus.getDefault().post(new ThemeChangeBean(intent.getStringExtra("theme")));
	}

}
