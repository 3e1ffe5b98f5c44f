/*
 * Runs GET and POST requests, with or without headers, through one FinalHttp client and turns the
 * JSON replies into InterfaceCallback calls. Each request method first checks connectivity. When
 * offline, it shows a toast and replays the reply cached for the same url, params and headers.
 * When online, it sends the request, writes the raw reply to that cache file and hands it to
 * parseBase. parseBase decides success or failure from the reply's code and passes the chosen JSON
 * to parse, which subclasses override to build beans. Subclasses with replies of another shape
 * override parseBase itself.
 */
package cn.com.pritalor.digital.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import cn.com.pritalor.digital.internet.InterfaceCallback;
import cn.com.pritalor.digital.utils.FileUtils;
import cn.com.pritalor.digital.utils.Utils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对网络请求进一步处理，并且加入缓存机制，本类分别处理了Get和Post请求，
 * 当然，对于更复杂的网络请求，必须在子类中进行复写方法，并且对于复杂的解析一定要在子类中去解析
 */
public class BaseService {
	/* 网络请求封装库 */
	private FinalHttp finalHttp = null;
	/* 网络请求成功 */
	private final int SUCCESS = 1;

	/**
	 * Each service instance gets its own FinalHttp client here; subclass constructors such as
	 * LoginService's call this implicitly.
	 */
	public BaseService() {
		finalHttp = new FinalHttp();
	}

	/**
	 * Get方式请求
	 * @param context
	 * @param requestCode
	 * @param params
	 * @param url
	 * @param callback
	 */
	public void requestGet(final Context context, final int requestCode,
			final AjaxParams params, final String url,
			final InterfaceCallback callback) {
		// The cache file name is built from url, params and headers (null here), so offline replay
		// returns the reply last cached under that same name.
		if (!isInternetOk(context)) {
			Toast(context, "当前没有网络连接!");
			replayCache(Utils.getCashFileName(url, params, null), callback, requestCode);
			return;
		}
		finalHttp.get(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// errorNo and strMsg come straight from FinalHttp, so callers see library codes
				// here and server codes from parseBase.
				callback.onFailed(errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				Log.e("tag", "onsuccess-->" + t);
				try {
					// The raw reply is cached before parsing, so a reply that parseBase reports as
					// a failure, or cannot parse, is still stored and later replayed when offline.
					FileUtils.writeString(
							Utils.getCashFileName(url, params, null),
							t.toString(), "UTF-8");
					parseBase(t, callback, requestCode);
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onFailed(-1, "服务器未响应");
				}
			}
		});
	}

	/**
	 * GET方式请求网络，带请求头
	 */
	public void requestGet(final Context context, final int requestCode,
			HashMap<String, String> headers, final AjaxParams params,
			final String url, final InterfaceCallback callback) {
		if (!isInternetOk(context)) {
			Toast(context, "当前没有网络连接!");
			replayCache(Utils.getCashFileName(url, params, headers), callback, requestCode);
			return;
		}
		// Same flow as the header-less GET, except that headers are also sent and folded into the
		// cache file name.
		finalHttp.get(url, headers, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				callback.onFailed(errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				Log.e("tag", "??onsuccess-->" + t + "?");
				try {
					FileUtils.writeString(
							Utils.getCashFileName(url, params, headers),
							t.toString(), "UTF-8");
					parseBase(t, callback, requestCode);
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onFailed(-1, "服务器未响应");
				}
			}
		});
	}

	/**
	 * Offline, delivers the cached reply of the request, read from cacheFile. Nothing cached, or a
	 * copy that can't be parsed, fails as offline, like SimpleService; no request is sent.
	 */
	private void replayCache(String cacheFile, InterfaceCallback callback, int requestCode) {
		try {
			/* 读取缓存值 */
			String cached = FileUtils.readString(cacheFile, "UTF-8");
			if ("".equals(cached)) {
				callback.onFailed(11, "当前没有网络连接!");
			} else {
				// Cached text goes through the same parseBase as a live reply, so subclass
				// overrides apply offline too.
				parseBase(cached, callback, requestCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Code 11 marks an offline failure in both branches, so callers can tell it from the
			// -1 of a bad live reply.
			callback.onFailed(11, "当前没有网络连接!");
		}
	}

	/* 复用的Toast */
	private static Toast mToast = null;

	/**
	 * One static Toast is reused, so repeated notices replace the shown text instead of queueing.
	 * It is made with the application context, so it keeps no screen alive.
	 */
	public void Toast(Context context, String content) {
		if (mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(content);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	/**
	 * post方式请求网络
	 */
	public void requestPost(final Context context, final int requestCode,
			final AjaxParams params, final String url,
			final InterfaceCallback callback) {
		if (!isInternetOk(context)) {
			Toast(context, "当前没有网络连接!");
			replayCache(Utils.getCashFileName(url, params, null), callback, requestCode);
			return;
		}
		finalHttp.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				callback.onFailed(errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				try {
					FileUtils.writeString(
							Utils.getCashFileName(url, params, null),
							t.toString(), "UTF-8");
					parseBase(t, callback, requestCode);
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onFailed(-1, "服务器未响应");
				}
			}
		});
	}

	/**
	 * post方式请求网络，带请求头
	 */
	public void requestPost(final Context context, final int requestCode,
			HashMap<String, String> headers, final AjaxParams params,
			final String url, final InterfaceCallback callback) {
		if (!isInternetOk(context)) {
			Toast(context, "当前没有网络连接!");
			replayCache(Utils.getCashFileName(url, params, headers), callback, requestCode);
			return;
		}
		finalHttp.post(url, headers, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				callback.onFailed(errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				try {
					FileUtils.writeString(
							Utils.getCashFileName(url, params, headers),
							t.toString(), "UTF-8");
					parseBase(t, callback, requestCode);
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onFailed(-1, "服务器未响应");
				}
			}
		});
	}

	/**
	 * 判断网络是否可用
	 * @param context
	 * @return
	 */
	public boolean isInternetOk(Context context) {

		// Returns true as soon as any network reports CONNECTED; a missing service or a null list
		// counts as offline.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * 对解析结果进行基础解析,通过获取到的数据转成OBJECT,子类中使用
	 * @param o
	 * @param callback
	 * @param requestCode
	 * @throws JSONException
	 */
	public void parseBase(Object o, InterfaceCallback callback, int requestCode)
			throws JSONException {

		// A null or empty reply ends here without calling either callback method.
		if (o != null && !o.equals("")) {
			final JSONObject object = new JSONObject(o.toString());
			/* 通过result :{code={},msg={}}获取返回码，来判断请求情况 */
			JSONObject result = object.optJSONObject("result");
			// code stays 0 when there is no result object, so only the top-level branches below
			// can then succeed.
			int code = 0;
			if (result != null) {
				code = result.getInt("code");
			}
			// There are two success forms: {"result":{"code":1}} passes the whole reply to parse,
			// while {"code":200,"data":X} passes only X. The -99 default in optInt keeps getInt
			// from running, and throwing, when the top-level code is absent or not numeric. For
			// {"code":404,"msg":"gone"} both tests fail and onFailed(404, "gone") follows.
			if (code == SUCCESS) {
				callback.onSuccess(parse(o));
			} else if (object.optInt("code", -99) != -99
					&& object.getInt("code") == 200) {
				callback.onSuccess(parse(object.get("data")));
			} else {
				// An error reply without result carries its code and msg at the top level.
				String msg = result != null ? result.getString("msg") : object.optString("msg");
				// When a result object is present, its code and msg are used even if top-level
				// fields exist; result.getString throws when msg is missing, and the request
				// methods turn that into onFailed.
				callback.onFailed(result != null ? code : object.optInt("code"), msg);
			}
		}
	}

	/**
	 * 子类重写此方法，用来进行解析转成自定义Bean，在CallBack中使用
	 * @param o
	 * @throws JSONException
	 */
	public Object parse(Object o) throws JSONException {
		// The default passes the chosen value through unchanged: the whole reply or the data
		// value, depending on which success form matched.
		return o;
	}


}
