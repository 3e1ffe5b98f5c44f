/*
 * Wraps one shared FinalHttp client for GET, POST, PUT and DELETE requests, forwarding each
 * outcome to an InterfaceCallback. Every request first checks isInternetOk. When no network is
 * connected, it shows a toast, reports failure, and never reaches the network. Otherwise the
 * client's asynchronous success and failure are passed straight to the callback. On failure, the
 * caller's requestCode goes in the code slot instead of the library's errorNo. A single static
 * toast is reused across all instances.
 */
package cn.com.pritalor.digital.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import cn.com.pritalor.digital.internet.InterfaceCallback;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.util.HashMap;

/**
 * The warning suppression covers deprecated calls such as getAllNetworkInfo.
 */
@SuppressWarnings("deprecation")
public class SimpleService {

	/**
	 * One client per SimpleService instance, reused for every request it sends.
	 */
	private FinalHttp finalHttp = null;

	public SimpleService() {
		finalHttp = new FinalHttp();
	}

/*	
 	* 实现Get请求的封装
	 */
	public void requestGet(final Context context, final int requestCode,
			AjaxParams params, String url, final InterfaceCallback callback) {
		if (!isInternetOk(context)) {
			Toast(context, "当前没有网络连接!");
			// An offline request fails with code 11, not with the requestCode.
			callback.onFailed(11, "当前没有网络连接!");
			return;
		}
		// The call returns at once; the callback runs later, when the request finishes.
		finalHttp.get(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d("tag", "failed" + t);
			    System.out.println("failed" + requestCode + strMsg);
				// The library's errorNo is dropped; callers learn which request failed from
				// requestCode and get only the message text.
				callback.onFailed(requestCode, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				Log.d("tag", "onsuccess-->" + t);
				callback.onSuccess(t);
			}
		});
	}

	/*
	 * 实现Get请求的封装
	 */
	public void requestGet(final Context context, final int requestCode, HashMap<String, String> headers,
						   AjaxParams params, String url, final InterfaceCallback callback) {
		if (!isInternetOk(context)) {
			Toast(context, "当前没有网络连接!");
			callback.onFailed(11, "当前没有网络连接!");
			return;
		}
		Log.e("tag", "request-->" + url + "?" + params);
		// This overload adds caller-supplied headers to the request.
		finalHttp.get(url, headers, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				System.out.println("failed" + requestCode + strMsg);
				callback.onFailed(requestCode, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				Log.e("tag", "??onsuccess-->" + t + "?");
				callback.onSuccess(t);
			}
		});
	}

	/**
	 * Static, so every SimpleService instance shares and overwrites the same toast.
	 */
	private static Toast mToast = null;

	/**
	 * The first call creates the toast with the application context, so it keeps no screen alive;
	 * later calls only change the text and duration.
	 */
	public void Toast(Context context, String content) {
        if (mToast == null)
            mToast = Toast.makeText(context.getApplicationContext(), content,
                    Toast.LENGTH_SHORT);
        else {
            mToast.setText(content);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        // show is called on every use, so rapid calls refresh one toast instead of stacking
        // several.
        mToast.show();
    }
	
	/**
	 * 实现post请求的封装
	 */
	public void requestPost(final Context context, final int requestCode,
			AjaxParams params, String url, final InterfaceCallback callback) {
		if (!isInternetOk(context)) {
			Toast(context, "当前没有网络连接!");
			callback.onFailed(11, "当前没有网络连接!");
			return;
		}
		Log.d("tag", "request-->" + url + params);
		finalHttp.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d("tag", "onFailure-->" + t);
				callback.onFailed(requestCode, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				Log.d("tag", "onsuccess-->" + t);
				callback.onSuccess(t);
			}
		});
	}

	/**
	 * 实现post请求的封装
	 */
	public void requestPost(final Context context, final int requestCode,
							HashMap<String, String> headers, AjaxParams params, String url, final InterfaceCallback callback) {
		if (!isInternetOk(context)) {
			Toast(context, "当前没有网络连接!");
			callback.onFailed(11, "当前没有网络连接!");
			return;
		}
		// Unlike the other overloads, failures here also log the throwable, but not the URL.
		finalHttp.post(url, headers, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d("tag", "onFailure-->" + t);
				callback.onFailed(requestCode, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				Log.e("tag", "onsuccess-->" + t + "?");
				callback.onSuccess(t);
			}
		});
	}

	/**
	 * Same flow as requestPost with headers, sent as PUT.
	 */
	public void requestPut(final Context context, final int requestCode,
						   HashMap<String, String> headers, AjaxParams params, String url, final InterfaceCallback callback) {
		if (!isInternetOk(context)) {
			Toast(context, "当前没有网络连接!");
			callback.onFailed(11, "当前没有网络连接!");
			return;
		}
		finalHttp.put(url, headers, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d("tag", "onFailure-->" + t);
				callback.onFailed(requestCode, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				Log.e("tag", "onsuccess-->" + t);
				callback.onSuccess(t);
			}
		});
	}

	/**
	 * DELETE takes no params; anything the server needs must be in the URL or headers.
	 */
	public void requestDelete(final Context context, final int requestCode, HashMap<String, String> headers,
							  String url, final InterfaceCallback callback) {
		if (!isInternetOk(context)) {
			Toast(context, "当前没有网络连接!");
			callback.onFailed(11, "当前没有网络连接!");
			return;
		}
		finalHttp.delete(url, headers, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d("tag", "onFailure-->" + t);
				callback.onFailed(requestCode, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				Log.e("tag", "onsuccess-->" + t);
				callback.onSuccess(t);
			}
		});
	}

	/**
	 * 检测是否有网络连接
	 */
	public boolean isInternetOk(Context context) {
		boolean isOk = false;
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn != null) {
			NetworkInfo[] info = conn.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						isOk = true;
						break;
					}
				}
			}
		}
		return isOk;
	}
}
