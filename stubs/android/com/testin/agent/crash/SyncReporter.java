/*
 * Replacement for com.testin.agent.crash.SyncReporter, which no registry serves: the thread
 * CrashHandler.reportSync starts (and waits for). It submits a crash report (type 10) through
 * CrashHandler.
 */
package com.testin.agent.crash;

import com.testin.agent.report.CrashReport;

class SyncReporter extends Thread {
	private final CrashHandler handler;
	private final CrashReport report;

	SyncReporter(CrashHandler handler, int status, String event, String appVersion) {
		this.handler = handler;
		report = new CrashReport(CrashReport.TYPE_CRASH, status, event, appVersion);
	}

	@Override
	public void run() {
		CrashHandler.submit(handler, report);
	}
}
