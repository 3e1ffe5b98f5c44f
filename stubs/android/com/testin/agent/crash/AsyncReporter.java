/*
 * Replacement for com.testin.agent.crash.AsyncReporter, which no registry serves: the thread
 * CrashHandler.reportAsync starts without waiting. It submits an exception report (type 11),
 * one the app goes on after, through CrashHandler.
 */
package com.testin.agent.crash;

import com.testin.agent.report.CrashReport;

class AsyncReporter extends Thread {
	private final CrashHandler handler;
	private final CrashReport report;

	AsyncReporter(CrashHandler handler, int status, String event, String appVersion) {
		this.handler = handler;
		report = new CrashReport(CrashReport.TYPE_EXCEPTION, status, event, appVersion);
	}

	@Override
	public void run() {
		CrashHandler.submit(handler, report);
	}
}
