/*
 * Parses a response whose "data" array holds page entries into a list of PageBean objects, one per
 * element and in array order. No status field is checked.
 */
package cn.com.pritalor.digital.service;

import cn.com.pritalor.digital.bean.PageBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageService extends BaseService {

	@Override
	public Object parse(Object res) throws JSONException {
		JSONObject object = new JSONObject(res.toString());
		// A missing "data" key or any missing field throws JSONException to the caller; a null res
		// throws on toString.
		JSONArray data = object.getJSONArray("data");
		List<PageBean> list = new ArrayList<PageBean>();
		for (int i = 0; i < data.length(); i++) {
			PageBean pageBean = new PageBean();
			JSONObject temp = data.getJSONObject(i);
			pageBean.setId(temp.getString("id"));
			pageBean.setName(temp.getString("name"));
			pageBean.setUrl(temp.getString("url"));
			pageBean.setThumb(temp.getString("thumb"));
			pageBean.setLayout(temp.getString("layout"));
			list.add(pageBean);
		}
		return list;
	}

}
