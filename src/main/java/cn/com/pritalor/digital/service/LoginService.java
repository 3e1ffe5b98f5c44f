/*
 * Reads a login reply by its own success flag instead of the base result code. When success is 1,
 * it stores begin_date, expires_date and user_code under the keys start, end and user_code, then
 * passes the raw data object to onSuccess without calling parse. Otherwise it reports errcode and
 * errinfo through onFailed.
 */
package cn.com.pritalor.digital.service;

import android.content.Context;

import cn.com.pritalor.digital.internet.InterfaceCallback;
import cn.com.pritalor.digital.utils.SpHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询用户信息的service，并保存有效期和用户编码
 */
public class LoginService extends BaseService {
	private SpHelper sp=null;
	
	public LoginService(Context context) {
		sp=new SpHelper(context);
	}

	@Override
	public void parseBase(Object o, InterfaceCallback callback, int requestCode)
			throws JSONException {
		// Only null counts as no reply here; an empty string reaches the JSON parser and throws.
		if(o!=null){
			JSONObject object = new JSONObject(o.toString());
			System.out.println(o.toString() + "返回");
			int success = object.getInt("success");
			if (success == 1) {
				JSONObject data = object.getJSONObject("data");
				System.out.println(data + "返回");
				String begin = data.getString("begin_date");
				String end = data.getString("expires_date");
				sp.put("start", begin);
				sp.put("end", end);
				sp.put("user_code", data.getString("user_code"));
				callback.onSuccess(data);
			} else {
				int errCode=object.getInt("errcode");
				String errInfo=object.getString("errinfo");
				callback.onFailed(errCode, errInfo);
			} 
		}else{
			callback.onFailed(-1, "服务器未响应");
		}
	}
}
