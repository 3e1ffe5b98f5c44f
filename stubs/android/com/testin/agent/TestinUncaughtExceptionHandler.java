/*
 * Replacement for com.testin.agent.TestinUncaughtExceptionHandler, which no registry serves: what
 * an app puts in CrashHandler.testinHandler. CrashHandler calls it, instead of the handler that
 * was the default before, 2 s after the crash report has finished.
 */
package com.testin.agent;

public interface TestinUncaughtExceptionHandler {
	void testinUncaughtException();
}
