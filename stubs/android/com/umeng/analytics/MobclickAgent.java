/*
 * Stand-in for com.umeng.analytics.MobclickAgent (Maven Central's com.umeng.umsdk:common holds it,
 * but its classes fail the JVM's bytecode verifier): the analytics service, which is not rebuilt.
 * Screens tell it when they show and hide; nothing is recorded.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
