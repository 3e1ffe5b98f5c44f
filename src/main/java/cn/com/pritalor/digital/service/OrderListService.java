/*
 * Turns a server response into a list of order entries and hands it to the caller's callback.
 * parseBase reads the response text as JSON. When "suc" is 1, it maps each element of "data"
 * through parseDetail and reports the whole list. Otherwise it reports the server's "errno" and
 * "info". A null response fails with code -1.
 */
package cn.com.pritalor.digital.service;

import android.content.Context;

import cn.com.pritalor.digital.bean.OrderList;
import cn.com.pritalor.digital.internet.InterfaceCallback;
import cn.com.pritalor.digital.utils.SpHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListService extends BaseService {

    private SpHelper sp =null;

    public OrderListService(Context context){
        sp = new SpHelper(context);
    }

    @Override
    public void parseBase(Object object, InterfaceCallback callback, int requestCode) throws JSONException {
        if (object != null) {
            JSONObject jsonObject = new JSONObject(object.toString());
            // The status key here is "suc", while the other services read "success"; if the key is
            // missing, getInt throws and neither callback runs.
            if (jsonObject.getInt("suc") == 1) {
                JSONArray data = jsonObject.getJSONArray("data");
                List<OrderList> orderLists = new ArrayList<>();
                for (int i=0;i<data.length();i++){
                    OrderList orderList = parseDetail(data.getJSONObject(i));
                    orderLists.add(orderList);
                }
                // An empty "data" array still succeeds, with an empty list.
                callback.onSuccess(orderLists);
            }
            else {
                int errCode = jsonObject.getInt("errno");
                String errInfo = jsonObject.getString("info");
                callback.onFailed(errCode, errInfo);
            }
        }
        else {
            // A null response fails with the fixed code -1 and a fixed message, without touching
            // JSON.
            callback.onFailed(-1, "服务器未响应");
        }

    }
    /**
     * Each of the four keys is required; one missing key throws JSONException out of parseBase, so
     * the partial list is dropped and no callback fires.
     */
    private OrderList parseDetail(JSONObject object) throws JSONException{
        OrderList orderList = new OrderList();
        orderList.setId(object.getString("id"));
        orderList.setName_cn(object.getString("name_cn"));
        orderList.setPrice(object.getString("price"));
        orderList.setProduct_id(object.getString("product_id"));
        return orderList;
    }
}
