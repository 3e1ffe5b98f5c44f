/*
 * Stand-in for com.umeng.weixin.callback.WXCallbackActivity, which no registry serves: the screen
 * WeChat calls back into after a share or sign-in. No WeChat is reached, so it only closes.
 */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
