/*
 * Fetches the plan list through SimpleService and parses the raw reply text itself into maps of
 * Chinese name, current price and previous price. OrderListAdapter then shows these maps. The
 * result code is set before anything loads, so the settings screen refreshes however this screen
 * is closed.
 */
package cn.com.pritalor.digital;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pritalor.digital.adapter.OrderListAdapter;
import cn.com.pritalor.digital.constant.MUrl;
import cn.com.pritalor.digital.internet.InterfaceCallback;
import cn.com.pritalor.digital.service.SimpleService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅价格：各套餐的现价和划掉的原价（OrderListAdapter 读 name_cn、price、price_before）
 */
public class PriceActivity extends ScrollBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		// 返回设置页时按 20 重新读取订阅日期（"time"）
		setResult(20);
		((TextView) findViewById(R.id.frag_title_tv)).setText("订阅价格");
		findViewById(R.id.frag_title_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final ListView listView = (ListView) findViewById(R.id.order_listview);
		new SimpleService().requestGet(this, 0, null, MUrl.PLANS, new InterfaceCallback() {
			@Override
			public void onSuccess(Object t) {
				List<Map<String, String>> list = new ArrayList<>();
				try {
					// The reply must be an object whose "data" array holds plan objects; getString
					// throws when a key is missing.
					JSONArray data = new JSONObject(t.toString()).getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject plan = data.getJSONObject(i);
						Map<String, String> map = new HashMap<>();
						map.put("name_cn", plan.getString("name_cn"));
						map.put("price", plan.getString("price"));
						map.put("price_before", plan.getString("price_before"));
						list.add(map);
					}
				} catch (JSONException e) {
					// On a parse error the maps built so far are still shown: if the third plan
					// lacks price_before, the first two plans appear.
					Toast("数据错误");
				}
				listView.setAdapter(new OrderListAdapter(list, PriceActivity.this));
			}

			@Override
			public void onFailed(int errorNo, String strMsg) {
				// A failed request sets no adapter, so the list stays empty.
				Toast(strMsg);
			}
		});
	}
}
