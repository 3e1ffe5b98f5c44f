/*
 * Builds a PageBean list from the reply's data array, one bean per element in order, reading id,
 * name, url, thumb and layout.
 */
package cn.com.pritalor.digital.service;

import cn.com.pritalor.digital.bean.PageBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页信息的Service
 */
public class ImagesService extends BaseService {

	@Override
	public Object parse(Object o) throws JSONException {
		JSONObject object = new JSONObject(o.toString());
		JSONArray data = object.getJSONArray("data");
		List<PageBean> list = new ArrayList<PageBean>();
		for (int i = 0; i < data.length(); i++) {
			PageBean page = new PageBean();
			// Each element must be an object holding all five keys, otherwise this throws and the
			// whole request fails.
			JSONObject temp = data.getJSONObject(i);
			page.setId(temp.getString("id"));
			page.setName(temp.getString("name"));
			page.setUrl(temp.getString("url"));
			page.setThumb(temp.getString("thumb"));
			page.setLayout(temp.getString("layout"));
			list.add(page);
		}
		return list;

	}

}
