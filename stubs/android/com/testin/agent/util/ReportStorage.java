/*
 * Replacement for com.testin.agent.util.ReportStorage, which no registry serves: builds a
 * report's content and stores reports that could not be sent. They are kept in the
 * SharedPreferences file "testin_reports", key "reports": a JSON array of
 * {"state": "pending" | "sent" | "failed", "payload": {"action": ..., "content": {...}}}, oldest
 * first (see ReportCache).
 */
package com.testin.agent.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.testin.agent.model.ReportPayload;
import com.testin.agent.report.CrashReport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportStorage {
	public static final String PREFS = "testin_reports";
	public static final String KEY = "reports";

	/** Content of a crash: that of an exception plus the device model and Android version. */
	public static JSONObject buildSubmitContent(CrashReport report) {
		JSONObject content = buildExceptionContent(report);
		try {
			content.put("model", Build.MODEL).put("os", Build.VERSION.RELEASE);
		} catch (JSONException e) {
			// names are not null
		}
		return content;
	}

	/** {"status", "event", "appVersion", "time"} of the report. */
	public static JSONObject buildExceptionContent(CrashReport report) {
		JSONObject content = new JSONObject();
		try {
			content.put("status", report.status).put("event", report.event)
					.put("appVersion", report.appVersion).put("time", report.time);
		} catch (JSONException e) {
			// names are not null
		}
		return content;
	}

	/**
	 * Stores the report as pending, with action and content as CrashHandler would send them. Never
	 * throws: CrashHandler calls it before it sets reportDone, which reportSync waits for.
	 */
	public static void save(Context context, CrashReport report) {
		try {
			ReportPayload payload = new ReportPayload();
			if (report.getType() == CrashReport.TYPE_CRASH) {
				payload.setAction("submit");
				payload.setContent(buildSubmitContent(report));
			} else if (report.getType() == CrashReport.TYPE_EXCEPTION) {
				payload.setAction("exception");
				payload.setContent(buildExceptionContent(report));
			}
			SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			JSONArray reports = new JSONArray(sp.getString(KEY, "[]"));
			reports.put(new JSONObject().put("state", "pending").put("payload", payload.toJson()));
			sp.edit().putString(KEY, reports.toString()).commit();
		} catch (Exception e) {
			Log.e("ReportStorage", "report not stored", e);
		}
	}
}
