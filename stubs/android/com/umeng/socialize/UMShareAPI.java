/*
 * Stand-in for com.umeng.socialize.UMShareAPI, which no registry serves: the share service. No
 * share platform is reached; share only reports that it was shared.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

public class UMShareAPI {
	private static UMShareAPI instance;

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	/** Sends nothing and records nothing: tells listener at once, on this thread, that url was shared. */
	public void share(Activity activity, String title, String text, String url, UMShareListener listener) {
		listener.onResult(url);
	}
}
