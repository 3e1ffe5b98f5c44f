/*
 * Replaces the base result-code check and always reports through onSuccess with a CheckUnique
 * holding success, errcode and errinfo. All three keys are required, and a missing one throws,
 * which the request methods report as onFailed.
 */
package cn.com.pritalor.digital.service;

import cn.com.pritalor.digital.bean.CheckUnique;
import cn.com.pritalor.digital.internet.InterfaceCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证设备唯一性
 */
public class CheckUni extends BaseService {

	@Override
	public void parseBase(Object o, InterfaceCallback callback, int requestCode)
			throws JSONException {
		JSONObject object = new JSONObject(o.toString());
		CheckUnique bean = new CheckUnique();
		int success = object.getInt("success");
		bean.setSuccess(success);
		bean.setErrcode(object.getInt("errcode"));
		bean.setErrinfo(object.getString("errinfo"));
		callback.onSuccess(bean);

	}
}
