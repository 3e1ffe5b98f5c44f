/*
 * Checks a server response and hands back its "data" object. A response whose "success" is 1 goes
 * to onSuccess with that object. Any other value is reported with "errno" and "info". A null
 * response fails with code -1.
 */
package cn.com.pritalor.digital.service;

import android.content.Context;

import cn.com.pritalor.digital.internet.InterfaceCallback;
import cn.com.pritalor.digital.utils.SpHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisSendService extends BaseService {

	private SpHelper sp =null;

	public RegisSendService(Context context){
		sp = new SpHelper(context);
	}
	
	@Override
	public void parseBase(Object object, InterfaceCallback callback, int requestCode) throws JSONException {
		if (object != null) {
			JSONObject jsonObject = new JSONObject(object.toString());
			// Success is read from "success" but errors from "errno"/"info", a mix of the keys
			// used by the other services.
			if (jsonObject.getInt("success") == 1) {
				JSONObject data = jsonObject.getJSONObject("data");
				callback.onSuccess(data);
			}
			else {
				int errCode = jsonObject.getInt("errno");
				String errInfo = jsonObject.getString("info");
				callback.onFailed(errCode, errInfo);
			}
		}
		else {
			callback.onFailed(-1, "服务器未响应");
		}
		
	}

}
