/*
 * Every request runs on one static pool of three daemon threads that all instances share. Each
 * call opens a fresh HttpURLConnection, writes the form body when params are given, reads the
 * whole reply as UTF-8 text and posts the outcome to the main looper. The callback never runs on
 * the worker thread, and the connection is disconnected in every case.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络请求：在工作线程中用 HttpURLConnection 发送，结果在主线程交给 AjaxCallBack
 */
public class FinalHttp {
	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp");
			t.setDaemon(true);
			return t;
		}
	});

	public void get(String url, AjaxParams params, AjaxCallBack<Object> callBack) {
		get(url, null, params, callBack);
	}

	/** GET 的参数拼在 url 后面 */
	public void get(String url, Map<String, String> headers, AjaxParams params, AjaxCallBack<Object> callBack) {
		String query = params == null ? "" : params.getParamString();
		if (query.length() > 0) {
			// Example: params date=x turn url into url?date=x; no params, or none with a value,
			// leave url unchanged.
			url = url + "?" + query;
		}
		send("GET", url, headers, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<Object> callBack) {
		post(url, null, params, callBack);
	}

	public void post(String url, Map<String, String> headers, AjaxParams params, AjaxCallBack<Object> callBack) {
		// Null params means no body at all, not an empty form.
		send("POST", url, headers, params, callBack);
	}

	public void put(String url, Map<String, String> headers, AjaxParams params, AjaxCallBack<Object> callBack) {
		send("PUT", url, headers, params, callBack);
	}

	public void delete(String url, Map<String, String> headers, AjaxCallBack<Object> callBack) {
		send("DELETE", url, headers, null, callBack);
	}

	/**
	 * params 不为 null 时作为 application/x-www-form-urlencoded 表单发送。
	 * 状态码 >= 400 或异常都走 onFailure，errorNo 为状态码（未取得时为 0）
	 */
	private void send(final String method, final String url, final Map<String, String> headers,
			final AjaxParams params, final AjaxCallBack<Object> callBack) {
		// Bound to the main looper, so a request may start from any thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				int status = 0;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod(method);
					// A connect over 15 s, or a read waiting over 30 s, throws and ends in
					// onFailure.
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					if (headers != null) {
						for (Map.Entry<String, String> h : headers.entrySet()) {
							// A header with a null name or value is skipped instead of failing the
							// request.
							if (h.getKey() != null && h.getValue() != null) {
								conn.setRequestProperty(h.getKey(), h.getValue());
							}
						}
					}
					if (params != null) {
						byte[] body = params.getParamString().getBytes("UTF-8");
						conn.setDoOutput(true);
						// Set after the caller's headers, so it replaces any Content-Type they
						// gave.
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(body);
						out.close();
					}
					// This call sends the request; if it throws, status stays 0.
					status = conn.getResponseCode();
					// An error body arrives on the error stream, which may be null; read then
					// returns an empty string.
					final String text = read(status >= 400 ? conn.getErrorStream() : conn.getInputStream());
					if (status >= 400) {
						fail(handler, callBack, new IOException("HTTP " + status + " " + method + " " + url), status, text);
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(text);
							}
						});
					}
				} catch (Exception e) {
					Log.e("tag", "FinalHttp--" + method + " " + url + " : " + e);
					// errorNo is whatever status was read before the exception: 0 if none, or for
					// example 200 if reading the body then failed.
					fail(handler, callBack, e, status, e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private static void fail(Handler handler, final AjaxCallBack<Object> callBack, final Throwable t,
			final int errorNo, final String strMsg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Always decoded as UTF-8, whatever charset the response declares.
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
