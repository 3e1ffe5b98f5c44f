/*
 * Replacement for com.testin.agent.crash.AgentConfig, which no registry serves: the crash SDK's
 * settings as CrashHandler reads them.
 */
package com.testin.agent.crash;

import android.content.Context;

public class AgentConfig {
	/** The settings in force. */
	public static AgentConfig config = new AgentConfig();
	/**
	 * The app's context, set by whoever installs CrashHandler. reportException and SystemUtil.isWifi
	 * check the network through it; while it is null they see none.
	 */
	public static Context context;

	/** When true, reports are sent only over Wifi and stored otherwise. */
	public boolean reportOnlyWifi;

	public boolean isReportOnlyWifi() {
		return reportOnlyWifi;
	}
}
