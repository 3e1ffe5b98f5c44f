/*
 * Replacement for com.testin.agent.util.SystemUtil, which no registry serves: the report time,
 * the Wifi check and stack traces as text.
 */
package com.testin.agent.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.testin.agent.crash.AgentConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SystemUtil {
	/** The time in ms new reports carry; see updateTime. */
	public static long time;

	/** Sets the report time to the given one, or to now for null. */
	public static void updateTime(Long newTime) {
		time = newTime == null ? System.currentTimeMillis() : newTime;
	}

	/** Whether the active network of AgentConfig.context is Wifi. */
	public static boolean isWifi() {
		NetworkInfo info = NetUtil.activeNetwork(AgentConfig.context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static String getStackTrace(Throwable e) {
		StringWriter text = new StringWriter();
		e.printStackTrace(new PrintWriter(text));
		return text.toString();
	}
}
