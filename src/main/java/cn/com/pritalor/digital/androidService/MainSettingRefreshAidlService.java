/*
 * Exposes one binder method that fetches past issues over HTTP: the date and the page size go into
 * a query string, and the whole response body is read as UTF-8 text and returned as it is. onBind
 * always returns the same stub, so every client shares it.
 */
package cn.com.pritalor.digital.androidService;

import aidl.IMainSettingRefreshAidlInterface;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.com.pritalor.digital.constant.MUrl;

import net.tsz.afinal.http.AjaxParams;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Bound by HistoryActivity: answers the past-issues requests of HistoryFrag.
 */
public class MainSettingRefreshAidlService extends Service {
	private final IMainSettingRefreshAidlInterface.Stub binder = new IMainSettingRefreshAidlInterface.Stub() {
		/**
		 * The server's raw past-issues reply (HistoryService's input) for the pageSize issues before
		 * time (the newest when time is empty), or null on failure. Fetched synchronously, so call it
		 * off the main thread.
		 */
		@Override
		public String mainSettingRefresh(String time, int pageSize) {
			AjaxParams params = new AjaxParams();
			params.put("date", time);
			params.put("pageSize", String.valueOf(pageSize));
			HttpURLConnection conn = null;
			try {
				// The string form of the params is appended after "?" as the query.
				conn = (HttpURLConnection) new URL(MUrl.HISTORY + "?" + params).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				// The "\A" delimiter makes the whole stream one token; an empty body has no token
				// and yields an empty string, distinct from the null returned on failure.
				Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
				return scanner.hasNext() ? scanner.next() : "";
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				// Runs on success and on failure alike, including after the early returns above.
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
