/*
 * Replacement for com.testin.agent.model.ReportPayload, which no registry serves: one element of
 * the JSON array CrashHandler posts, {"action": ..., "content": {...}}.
 */
package com.testin.agent.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportPayload {
	private final JSONObject json = new JSONObject();

	public void setAction(String action) {
		set("action", action);
	}

	public void setContent(JSONObject content) {
		set("content", content);
	}

	public JSONObject toJson() {
		return json;
	}

	private void set(String name, Object value) {
		try {
			json.put(name, value);
		} catch (JSONException e) {
			// only a null name throws
		}
	}
}
