/*
 * Stand-in for com.umeng.socialize.PlatformConfig, which no registry serves: takes the share
 * platforms' keys. No platform is reached (see UMShareAPI), so the keys are not used.
 */
package com.umeng.socialize;

public class PlatformConfig {
	public static void setWeixin(String appId, String appSecret) {
	}

	public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
	}

	public static void setDing(String appId) {
	}
}
