/*
 * Replaces the base result-code check: every reply becomes a VertificateBean delivered through
 * onSuccess, whatever its success value, so callers must read success and is_expire themselves.
 * uid is optional, while success, expire_time and is_expire throw if absent.
 */
package cn.com.pritalor.digital.service;

import cn.com.pritalor.digital.bean.VertificateBean;
import cn.com.pritalor.digital.internet.InterfaceCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查用户
 */
public class CheckService extends BaseService {

	@Override
	public void parseBase(Object o, InterfaceCallback callback, int requestCode)
			throws JSONException {
		JSONObject object = new JSONObject(o.toString());

		VertificateBean bean = new VertificateBean();

		int success = object.getInt("success");
		bean.setSuccess(success);
		if (object.has("uid")) {
			bean.setUid(object.getString("uid"));
		}
		bean.setExpireTime(object.getString("expire_time"));
		bean.setIsExpire(object.getInt("is_expire"));
		callback.onSuccess(bean);
	}
}
