/*
 * Requests the saved account's subscription records through OrderMoreService and lists each
 * record's creation time, days and creation type with UserExpireAdapter. It uses the shared
 * order-list layout with a changed title. The empty view is attached only after a successful
 * reply, so the no-record hint never shows while loading or after a failed request.
 */
package cn.com.pritalor.digital;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pritalor.digital.adapter.UserExpireAdapter;
import cn.com.pritalor.digital.constant.MUrl;
import cn.com.pritalor.digital.internet.InterfaceCallback;
import cn.com.pritalor.digital.service.OrderMoreService;
import cn.com.pritalor.digital.utils.SpHelper;

import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补订：登录用户的订阅记录（日期、天数、方式），没有记录时提示
 */
public class UserExpireActivity extends ScrollBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		((TextView) findViewById(R.id.frag_title_tv)).setText("补订");
		findViewById(R.id.frag_title_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final ListView listView = (ListView) findViewById(R.id.order_listview);
		AjaxParams params = new AjaxParams();
		params.put("id", new SpHelper(this).get("id"));
		new OrderMoreService(this).requestGet(this, 0, params, MUrl.RECORDS, new InterfaceCallback() {
			@Override
			public void onSuccess(Object t) {
				List<Map<String, String>> list = new ArrayList<>();
				try {
					// The cast means OrderMoreService delivers an already parsed JSONObject here,
					// unlike the raw text PriceActivity parses; its "list" array holds the
					// records.
					JSONArray records = ((JSONObject) t).getJSONArray("list");
					for (int i = 0; i < records.length(); i++) {
						JSONObject record = records.getJSONObject(i);
						Map<String, String> map = new HashMap<>();
						map.put("create_time", record.getString("create_time"));
						map.put("days", record.getString("days"));
						map.put("create_type", record.getString("create_type"));
						list.add(map);
					}
				} catch (JSONException e) {
					// A parse error keeps the records read so far, so a partly bad reply still
					// shows its valid leading entries; a reply with no records shows the empty
					// view.
					Toast("数据错误");
				}
				listView.setEmptyView(findViewById(R.id.order_empty));
				listView.setAdapter(new UserExpireAdapter(list, UserExpireActivity.this));
			}

			@Override
			public void onFailed(int errorNo, String strMsg) {
				Toast(strMsg);
			}
		});
	}
}
