/*
 * Shared helpers: MD5 hex digests, date reformatting, network and process checks, version lookup,
 * URL and cache-file path building, list-view sizing, a confirm dialog, and theme colouring of
 * view backgrounds. getCashFileName joins iteratorHashMap and stringToMD5, so the same url, params
 * and headers always map to the same file under external storage. isVip and the two theme methods
 * create a new SpHelper on each call to read settings. The download dialog keeps its AlertDialog
 * in a static field, and its button handlers dismiss it through that field.
 */
package cn.com.pritalor.digital.utils;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pritalor.digital.R;

import net.tsz.afinal.http.AjaxParams;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Utils {
	/**
	 * Returns 32 lowercase hex characters for the UTF-8 bytes. It returns null for null input or
	 * when MD5 or UTF-8 is unavailable. The input and the digest are logged.
	 */
	public static String stringToMD5(String str) {
		if (str == null) {
			return null;
		}
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(
					str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// b & 0xFF turns the signed byte into 0..255, so -1 becomes 255 and gives "ff".
				// Values below 16 get a leading zero, so 10 gives "0a" and not "a".
				if ((b & 0xFF) < 0x10) {
					hex.append("0");
				}
				hex.append(Integer.toHexString(b & 0xFF));
			}
			Log.d("tag", str + "sign-->" + hex.toString());
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reformats a date string, for example from "yyyy-MM-dd" to "yyyyMMdd". A dateStr that doesn't
	 * match formatStr is returned as it is.
	 */
	public static String stringToDate(String dateStr, String formatStr,
			String newFormatStr) {
		DateFormat sdf = new SimpleDateFormat(formatStr);
		Date date = null;
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
			return dateStr;
		}
		return new SimpleDateFormat(newFormatStr).format(date);
	}

	public static boolean isWifiActive(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {

			NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// Matches on the type name "WIFI" and on connection state across every network
					// the manager reports, and returns true at the first match.
					if (info[i].getTypeName().equals("WIFI")
							&& info[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static boolean isInternetOk(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// Returns true as soon as any network of any type is CONNECTED.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 获取当前进程的名字(一般就是当前应用的包名)
	 * 
	 * @param context
	 *            上下文对象
	 * @return 返回当前进程的名字
	 */
	public static String getAppName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = mActivityManager
				.getRunningAppProcesses();
		// Returns the name of the process whose pid matches this one, or null if the list holds no
		// match.
		for (ActivityManager.RunningAppProcessInfo appProcess : list) {
			try {
				if (appProcess.pid == pid) {
					return appProcess.processName;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return null;
	}

	public boolean isVip(Context context) {
		SpHelper sp = new SpHelper(context);
		// VIP needs both a stored login id and a true "vip" flag; an unset flag counts as false.
		return sp.get("id") != null && sp.getBoolean("vip");
	}

	public void showNotReadDialog(Context context) {
		final TextView tv = new TextView(context);
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER);
		tv.setText("您当前未购买vip服务!");
		new AlertDialog.Builder(context)
				.setTitle("友情提示").setIcon(android.R.drawable.ic_dialog_info)
				.setView(tv).setPositiveButton("确定", null).show();
	}

	/***
	 * 获得手机imei
	 * 
	 * @param context
	 * @return
	 */
	public String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * 获取本地版本名称
	 * 
	 * @param contxt
	 * @return
	 */
	public String getVersion(Context contxt) {
		// Returned unchanged when the package lookup throws.
		String versionName = "noversion";
		try {
			PackageManager manager = contxt.getPackageManager();
			PackageInfo info = manager.getPackageInfo(contxt.getPackageName(),
					0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取本地版本号码
	 * 
	 * @param contxt
	 * @return
	 */
	public int getVersionCode(Context contxt) {
		// Fallback returned when the package lookup throws.
		int versionCode = 1;
		try {
			PackageManager manager = contxt.getPackageManager();
			PackageInfo info = manager.getPackageInfo(contxt.getPackageName(),
					0);
			versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public String getsImgUrl(String baseUrl, String date, String page,
			String fileName) {

		StringBuilder sb = new StringBuilder(baseUrl);
		// date must have at least 8 characters. substring(0, 7) keeps "yyyy-MM" and substring(8)
		// keeps "dd", dropping the separator at index 7, so "yyyy-MM-dd" gives
		// baseUrl/yyyy-MM/dd/page/fileName. Every "T" is removed from page, so "T1" becomes "1".
		sb.append("/")
				.append(date.substring(0, 7) + "/" + date.substring(8))
				.append("/").append(page.replace("T", "")).append("/")
				.append(fileName);
		return sb.toString();
	}

	public String getImgUrl(String baseUrl, String date, String page,
			String fileName) {
		StringBuilder sb = new StringBuilder(baseUrl);
		// No separator is added after baseUrl, so baseUrl must end with one. Dashes are removed
		// from date, giving baseUrl + "yyyyMMdd/src/" + page + "/mediafile/" + fileName.
		sb.append(date.replace("-", ""))
				.append("/src/")
				.append(page.replace("T", ""))
				.append("/mediafile/").append(fileName);
		Log.d("tag", "Img----url>" + sb.toString());
		return sb.toString();
	}

	/**
	 * 获得pdf的路径
	 * 
	 * @param url
	 * @param date
	 * @param page
	 * @param filename
	 * @return
	 */
	public String getPdfUrl(String url, String date, String page,
			String filename) {
		StringBuilder sb = new StringBuilder(url);
		String s = page.replace("T", "");
		// Handles date and page the same way as getsImgUrl, but joins url without a "/", so url
		// must end with its own separator.
		sb.append(date.substring(0, 7) + "/" + date.substring(8)).append("/")
				.append(s).append("/").append(filename);
		return sb.toString();
	}

	public void resizeListview(ListView lv) {
		ListAdapter listAdapter = lv.getAdapter();
		if (listAdapter != null) {
			// Measures each item with an unspecified size to get its natural height, then adds one
			// divider between each pair of items. For example, three 40px rows with 2px dividers
			// give 120 + 2 * 2 = 124.
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, lv);
				listItem.measure(0, 0); // 计算子项View的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
				Log.i("tag", i + "item--height:" + listItem.getMeasuredHeight());
			}
			ViewGroup.LayoutParams params = lv.getLayoutParams();

			// The cast on the next line requires the list's layout params to be
			// MarginLayoutParams; otherwise it throws ClassCastException.
			params.height = totalHeight + lv.getDividerHeight()
					* (listAdapter.getCount() - 1);
			((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
			lv.setLayoutParams(params);

		}
	}

	/**
	 * Writes "&key=value" for each entry, including a leading "&", in HashMap iteration order;
	 * null gives "". For example, {a=1} gives "&a=1".
	 */
	public static String iteratorHashMap(HashMap<String, String> headers) {
		if (null == headers) {
			return "";
		}
		StringBuffer stringBuffer = new StringBuffer();
		Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			stringBuffer.append("&" + entry.getKey() + "="
					+ entry.getValue());
		}
		return stringBuffer.toString();
	}

	public static String getCashFileName(String url, AjaxParams params,
			HashMap<String, String> headers) {
		// The file name is the MD5 of the full request text plus ".txt", so equal inputs reuse one
		// file. With null params the hashed text is url + "?" + headers: url "u" with headers
		// {a=1} hashes "u?&a=1".
		if (null == params) {
			return Environment.getExternalStorageDirectory().getPath()
					+ "/pritalorDigital/pdf/"
					+ stringToMD5(url + "?" + iteratorHashMap(headers))
					+ ".txt";
		} else {
			return Environment.getExternalStorageDirectory().getPath()
					+ "/pritalorDigital/pdf/"
					+ stringToMD5(url + "?" + params.getParamString()
							+ iteratorHashMap(headers)) + ".txt";
		}
	}

	/**
	 * The OK view triggers sure and the cancel view triggers cancel, each after the dialog has
	 * been dismissed.
	 */
	public interface SureAndCancelCallBack {
		void sure();

		void cancel();
	}

	/**
	 * Shared by all calls: the click handlers dismiss whatever dialog this field holds at click
	 * time, which is the most recently shown one.
	 */
	static AlertDialog alertDialog;

	public static void showCancelDownloadDialog(Context context,
			final SureAndCancelCallBack callback) {
		// 初始化一个自定义的Dialog
		alertDialog = new AlertDialog.Builder(context).create();
		// The custom layout is set after show() so that the dialog's own layout, installed when it
		// is first shown, does not replace it.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		// 设置布局
		window.setContentView(R.layout.dialog_download);

		// Centres the window and sets its width from Screen.dip2px(context, 250). The attributes
		// are then written back with setAttributes.
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.width = Screen.dip2px(context, 250); // 设置宽度
		alertDialog.getWindow().setAttributes(lp);

		// Both views are looked up in dialog_download, so that layout must contain tlogin_login
		// and dlogin_cancle.
		TextView dialog_ok = (TextView) window.findViewById(R.id.tlogin_login);
		TextView dialog_cancel = (TextView) window
				.findViewById(R.id.dlogin_cancle);
		dialog_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
				callback.sure();
			}
		});
		dialog_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
				callback.cancel();
			}
		});
	}

	public static void refreshThemeDownload(View view, Context context) {
		SpHelper spHelper = new SpHelper(context);
		// Themes "1" to "4" select the spring, summer, autumn and winter colours. Any other value,
		// including an unset (null) theme, selects default_pic. The view's background must be a
		// GradientDrawable because it is cast to one.
		if ("1".equals(spHelper.get("theme"))) {
            GradientDrawable  myGrad = (GradientDrawable )view.getBackground();
            myGrad.setColor(context.getResources().getColor(R.color.spring));
		} else if ("2".equals(spHelper.get("theme"))) {
            GradientDrawable  myGrad = (GradientDrawable )view.getBackground();
            myGrad.setColor(context.getResources().getColor(R.color.summer));
		} else if ("3".equals(spHelper.get("theme"))) {
            GradientDrawable  myGrad = (GradientDrawable )view.getBackground();
            myGrad.setColor(context.getResources().getColor(R.color.autumn));
		} else if ("4".equals(spHelper.get("theme"))) {
            GradientDrawable  myGrad = (GradientDrawable )view.getBackground();
            myGrad.setColor(context.getResources().getColor(R.color.winter));
		} else {
            GradientDrawable  myGrad = (GradientDrawable )view.getBackground();
            myGrad.setColor(context.getResources().getColor(R.color.default_pic));
		}
	}

    /**
     * Applies the same theme-to-colour mapping and background fill as refreshThemeDownload.
     */
    public static void refreshStokeThemeDownload(View view, Context context) {
        SpHelper spHelper = new SpHelper(context);
        if ("1".equals(spHelper.get("theme"))) {
            GradientDrawable  myGrad = (GradientDrawable )view.getBackground();
            myGrad.setColor(context.getResources().getColor(R.color.spring));
        } else if ("2".equals(spHelper.get("theme"))) {
            GradientDrawable  myGrad = (GradientDrawable )view.getBackground();
            myGrad.setColor(context.getResources().getColor(R.color.summer));
        } else if ("3".equals(spHelper.get("theme"))) {
            GradientDrawable  myGrad = (GradientDrawable )view.getBackground();
            myGrad.setColor(context.getResources().getColor(R.color.autumn));
        } else if ("4".equals(spHelper.get("theme"))) {
            GradientDrawable  myGrad = (GradientDrawable )view.getBackground();
            myGrad.setColor(context.getResources().getColor(R.color.winter));
        } else {
            GradientDrawable  myGrad = (GradientDrawable )view.getBackground();
            myGrad.setColor(context.getResources().getColor(R.color.default_pic));
        }
    }
}
