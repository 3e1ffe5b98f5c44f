/*
 * Replacement for com.testin.agent.util.DeviceUtil, which no registry serves: how long a report
 * may take to send on this device's network.
 */
package com.testin.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceUtil {
	/** 10 s over Wifi, 30 s over any other network, in ms. */
	public static int getTimeout(Context context) {
		NetworkInfo info = NetUtil.activeNetwork(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI ? 10000 : 30000;
	}
}
