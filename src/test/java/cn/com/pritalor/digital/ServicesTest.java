/*
 * Sends requests through the app's services and records every answer through one
 * InterfaceCallback: a success adds the word success, and a failure adds the error number and
 * message. answers(n) waits for n answers and then leaves time for a stray second answer. It
 * returns the sorted list, so a request answered twice shows up as an extra entry. Offline cases
 * use setNetwork(null) and the reply an earlier fetch left.
 */
package cn.com.pritalor.digital;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.content.Context;

import cn.com.pritalor.digital.constant.MUrl;
import cn.com.pritalor.digital.internet.InterfaceCallback;
import cn.com.pritalor.digital.service.ClearService;
import cn.com.pritalor.digital.service.NewsService;
import cn.com.pritalor.digital.service.SimpleService;
import cn.com.pritalor.digital.service.TodayImgService;

import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Each request the services make is answered exactly once: success or failure. */
public class ServicesTest extends AppTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final List<String> answers = new ArrayList<String>();
	private final InterfaceCallback callback = new InterfaceCallback() {
		@Override
		public void onSuccess(Object t) {
			answers.add("success");
		}

		@Override
		public void onFailed(int errorNo, String strMsg) {
			// A failure is recorded as errorNo, a space, then strMsg, so code 500 becomes 500
			// followed by its message.
			answers.add(errorNo + " " + strMsg);
		}
	};

	/** The answers once n have come and a second one had time to follow. */
	private List<String> answers(int n) throws Exception {
		waitUntil(() -> answers.size() >= n);
		// The 300 ms sleep and the looper idle let a late duplicate from a background thread, and
		// its delivery on the main thread, arrive before the list is read.
		Thread.sleep(300);
		shadowOf(getMainLooper()).idle();
		// Sorting makes the order independent of which request finished first.
		Collections.sort(answers);
		return answers;
	}

	@Test
	public void offlineAGetAnswersFromTheCacheOrFails() throws Exception {
		AjaxParams params = new AjaxParams();
		params.put("date", "2025-06-03");
		// The first get runs online and leaves its reply, which the offline get below answers
		// from.
		new TodayImgService().requestGet(app, 0, params, MUrl.TODAY_PAGES, callback);
		assertEquals(Arrays.asList("success"), answers(1));
		answers.clear();
		setNetwork(null);
		new TodayImgService().requestGet(app, 0, params, MUrl.TODAY_PAGES, callback);
		assertEquals(Arrays.asList("success"), answers(1));
		answers.clear();
		params.put("date", "1999-01-01"); // never fetched
		new TodayImgService().requestGet(app, 0, params, MUrl.TODAY_PAGES, callback);
		// Error 11 with the no-network message is the failure for a date that was never fetched.
		assertEquals(Arrays.asList("11 当前没有网络连接!"), answers(1));
	}

	@Test
	public void offlineEverySendFails() {
		setNetwork(null);
		HashMap<String, String> headers = new HashMap<String, String>();
		new SimpleService().requestPost(app, 0, new AjaxParams(), MUrl.SUGGEST, callback);
		new SimpleService().requestPost(app, 0, headers, new AjaxParams(), MUrl.SUGGEST, callback);
		new SimpleService().requestPut(app, 0, headers, new AjaxParams(), MUrl.UPLOAD_ICON, callback);
		new SimpleService().requestDelete(app, 0, headers, MUrl.REFRESH_SESSION, callback);
		new ClearService().requestPost(app, 0, headers, new AjaxParams(), MUrl.FAVORITES_REMOVE, callback);
		// This is checked without waiting: offline, each send fails during its own call, so five
		// calls give five failures.
		assertEquals(Collections.nCopies(5, "11 当前没有网络连接!"), answers);
	}

	@Test
	public void refusedUnreadableAndErrorRepliesFail() throws Exception {
		new ClearService().requestPost(app, 0, new AjaxParams(), MUrl.HOST + "api/none", callback);
		new ClearService().requestPost(app, 0, new HashMap<String, String>(), new AjaxParams(), MUrl.HOST + "api/none", callback);
		new NewsService().requestGet(app, 0, new AjaxParams(), MUrl.HOST + "page/about.html", callback);
		List<String> got = answers(3);
		// After sorting, the -1 failure for no reply comes first, because '-' sorts before '4';
		// the other two share one 404 failure.
		assertEquals("-1 服务器未响应", got.get(0));
		assertEquals(got.get(1), got.get(2));
		assertEquals("404", got.get(1).substring(0, 3));
		answers.clear();
		// an error reply with its code and msg at the top level
		new ClearService().parseBase("{\"code\":500,\"msg\":\"维护中\"}", callback, 0);
		assertEquals(Arrays.asList("500 维护中"), answers);
	}
}
