/*
 * Stand-in for com.umeng.analytics.MobclickAgent, which no registry serves: the analytics
 * service, which is not rebuilt. Screens tell it when they show and hide; nothing is recorded.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
