/*
 * Exercises com.testin.agent.crash.CrashHandler as installed in a fresh process. crashAThread
 * clears its singleton, installs it as the default handler in front of a recording handler, and
 * lets a thread die of an uncaught exception. Reports kept while offline are read from the
 * testin_reports preferences. Reports that reached the server are read from server.crashReports().
 * Each check compares counts taken before a crash with what follows it.
 */
package cn.com.pritalor.digital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import com.testin.agent.crash.AgentConfig;
import com.testin.agent.crash.CrashHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CrashTest extends AppTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/** What the handler that was the default before CrashHandler received. */
	private final List<Throwable> previous = new ArrayList<>();

	/** As a fresh process would: installs CrashHandler as in README, then a thread throws. */
	private void crashAThread(final String message) throws Exception {
		// Clearing the private static instance makes getInstance build a new handler after the
		// recording lambda is already the default. The final assertion then proves the lambda
		// receives what the new handler forwards.
		Field instance = CrashHandler.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.add(e));
		try {
			AgentConfig.context = context;
			Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance(context));
			Thread thread = new Thread(() -> {
				throw new IllegalStateException(message);
			});
			thread.start();
			thread.join();
		} finally {
			// Restoring the previous default in finally stops this handler and the lambda from
			// catching uncaught exceptions in later tests, even if join is interrupted.
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		assertEquals(message, previous.get(previous.size() - 1).getMessage());
	}

	private JSONArray stored() throws Exception {
		return new JSONArray(context.getSharedPreferences("testin_reports", Context.MODE_PRIVATE).getString("reports", "[]"));
	}

	private static String event(JSONObject report) throws Exception {
		// A report may wrap its body in a payload object. Either way the event text sits under
		// content.event.
		return (report.has("payload") ? report.getJSONObject("payload") : report).getJSONObject("content").getString("event");
	}

	@Test
	public void offlineCrashIsStoredAndGoesWithTheNextCrash() throws Exception {
		setNetwork(null);
		int sent = server.crashReports().size();
		crashAThread("offline crash");
		// Offline, the crash must add no request to the server.
		assertEquals(sent, server.crashReports().size());
		assertEquals("pending", stored().getJSONObject(0).getString("state"));
		assertTrue(event(stored().getJSONObject(0)).contains("offline crash"));

		setNetwork(ConnectivityManager.TYPE_WIFI);
		crashAThread("online crash");
		// The first request after the saved count is this crash's submission. It carries the new
		// crash first and the stored offline one second. Afterwards the store keeps a single entry
		// marked sent.
		JSONArray request = new JSONArray(server.crashReports().get(sent));
		assertEquals("submit", request.getJSONObject(0).getString("action"));
		assertTrue(event(request.getJSONObject(0)).contains("online crash"));
		assertTrue(event(request.getJSONObject(1)).contains("offline crash"));
		assertEquals(1, stored().length());
		assertEquals("sent", stored().getJSONObject(0).getString("state"));
	}

	@Test
	public void reportExceptionSendsAnSdkError() throws Exception {
		AgentConfig.context = context;
		CrashHandler.reportException(new Exception("sdk failed"));
		List<String> reports = server.crashReports();
		// The last report's et field carries the exception message.
		assertTrue(new JSONObject(reports.get(reports.size() - 1)).getString("et").contains("sdk failed"));
	}
}
