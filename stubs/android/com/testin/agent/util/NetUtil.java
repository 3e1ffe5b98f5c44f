/*
 * Replacement for com.testin.agent.util.NetUtil, which no registry serves: the network state and
 * the crash server's address (the app's backend, MUrl.HOST).
 */
package com.testin.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.pritalor.digital.constant.MUrl;

public class NetUtil {
	public static boolean isNetworkAvailable(Context context) {
		return activeNetwork(context) != null;
	}

	/** MUrl.HOST (which ends with "/") followed by path without its leading "/". */
	public static String buildUrl(String path) {
		return MUrl.HOST + (path.startsWith("/") ? path.substring(1) : path);
	}

	/** The connected active network, or null when there is none or context is null. */
	static NetworkInfo activeNetwork(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info : null;
	}
}
