/*
 * Stand-in for com.umeng.socialize.UMShareListener, which no registry serves: told by
 * UMShareAPI.share when something was shared.
 */
package com.umeng.socialize;

public interface UMShareListener {
	/** url is the link that was shared. */
	void onResult(String url);
}
