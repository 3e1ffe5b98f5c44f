/*
 * Returns the data field of the reply as a string, reading the value parse receives as a JSON
 * object.
 */
package cn.com.pritalor.digital.service;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 清除请求的解析方法，返回data字段
 */
public class ClearService extends BaseService {

	@Override
	public Object parse(Object o) throws JSONException {
		JSONObject object = new JSONObject(o.toString());

		return object.getString("data");
	}

}
