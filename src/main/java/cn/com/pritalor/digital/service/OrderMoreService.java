/*
 * Checks a server response for success and hands back its "data" object unchanged. A response
 * whose "success" is 1 goes to onSuccess. Any other value is reported with the "errcode" and
 * "errinfo" fields. A null response fails with code -1.
 */
package cn.com.pritalor.digital.service;

import android.content.Context;

import cn.com.pritalor.digital.internet.InterfaceCallback;
import cn.com.pritalor.digital.utils.SpHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderMoreService extends BaseService {

    private SpHelper sp =null;

    public OrderMoreService(Context context){
        sp = new SpHelper(context);
    }

    @Override
    public void parseBase(Object object, InterfaceCallback callback, int requestCode) throws JSONException {
        if (object != null) {
            JSONObject jsonObject = new JSONObject(object.toString());
            // Unlike the other services, errors here come from the "errcode" and "errinfo" keys.
            if (jsonObject.getInt("success") == 1) {
                JSONObject data = jsonObject.getJSONObject("data");
                System.out.println(data.toString()+"返回");
                // The raw JSONObject is passed on, so the caller must read its fields itself.
                callback.onSuccess(data);
            }
            else {
                int errCode = jsonObject.getInt("errcode");
                String errInfo = jsonObject.getString("errinfo");
                callback.onFailed(errCode, errInfo);
            }
        }
        else {
            callback.onFailed(-1, "服务器未响应");
        }

    }

}
