/*
 * Replacement for com.testin.agent.report.CrashReport, which no registry serves: one report, as
 * the reporter threads build it and CrashHandler submits it.
 */
package com.testin.agent.report;

import com.testin.agent.util.SystemUtil;

public class CrashReport {
	/** A crash: sent with action "submit". */
	public static final int TYPE_CRASH = 10;
	/** An exception the app goes on after: sent with action "exception". */
	public static final int TYPE_EXCEPTION = 11;

	private final int type;
	public final int status;
	/** What happened, e.g. the stack trace. */
	public final String event;
	public final String appVersion;
	/** When it happened: the time SystemUtil.updateTime set last, in ms. */
	public final long time;

	public CrashReport(int type, int status, String event, String appVersion) {
		this.type = type;
		this.status = status;
		this.event = event;
		this.appVersion = appVersion;
		this.time = SystemUtil.time;
	}

	public int getType() {
		return type;
	}
}
