/*
 * Replacement for com.testin.agent.report.ReportCache, which no registry serves: reads the
 * reports ReportStorage stored and marks them sent or failed.
 */
package com.testin.agent.report;

import android.content.Context;
import android.content.SharedPreferences;

import com.testin.agent.model.ReportPayload;
import com.testin.agent.util.ReportStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportCache {
	private final SharedPreferences sp;
	/** Index of the report getPending gave last, or -1. */
	private int pending = -1;

	public ReportCache(Context context) {
		sp = context.getSharedPreferences(ReportStorage.PREFS, Context.MODE_PRIVATE);
	}

	/** The oldest stored report still pending, or null. */
	public ReportPayload getPending() {
		try {
			JSONArray reports = new JSONArray(sp.getString(ReportStorage.KEY, "[]"));
			for (int i = 0; i < reports.length(); i++) {
				JSONObject report = reports.getJSONObject(i);
				if ("pending".equals(report.getString("state"))) {
					pending = i;
					JSONObject stored = report.getJSONObject("payload");
					ReportPayload payload = new ReportPayload();
					if (stored.has("action")) {
						payload.setAction(stored.getString("action"));
					}
					payload.setContent(stored.optJSONObject("content"));
					return payload;
				}
			}
		} catch (JSONException e) {
			// unreadable store: nothing pending
		}
		return null;
	}

	/** Marks the report at index sent; -1 means the one getPending gave last. */
	public void markSent(int index) {
		mark(index, "sent");
	}

	/** Marks the report at index failed (it is not sent again); -1 as for markSent. */
	public void markFailed(int index) {
		mark(index, "failed");
	}

	private void mark(int index, String state) {
		int i = index < 0 ? pending : index;
		if (i < 0) {
			return;
		}
		try {
			JSONArray reports = new JSONArray(sp.getString(ReportStorage.KEY, "[]"));
			reports.getJSONObject(i).put("state", state);
			sp.edit().putString(ReportStorage.KEY, reports.toString()).commit();
		} catch (JSONException e) {
			// index out of range: nothing to mark
		}
	}
}
