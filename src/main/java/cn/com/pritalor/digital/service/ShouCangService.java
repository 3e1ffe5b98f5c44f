/*
 * Parses a response that is a bare JSON array into a list of ShouCangBean, one per element,
 * copying seven string fields from each.
 */
package cn.com.pritalor.digital.service;

import cn.com.pritalor.digital.bean.ShouCangBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShouCangService extends BaseService {

	@Override
	public Object parse(Object object) throws JSONException {
		
		// The top level must be an array, not an object with a "data" field, or the constructor
		// throws JSONException.
		JSONArray jsonArray = new JSONArray(object.toString());
		List<ShouCangBean> list = new ArrayList<ShouCangBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject temp = jsonArray.getJSONObject(i);
			ShouCangBean bean = new ShouCangBean();
			// The "PageType" value is stored as the bean's type.
			bean.setType(temp.getString("PageType"));
			bean.setFavoriteTtime(temp.getString("favorite_time"));
			bean.setId(temp.getString("id"));
			bean.setJpgUrl(temp.getString("jpg_url"));
			bean.setPageNo(temp.getString("PageNo"));
			bean.setPdfUrl(temp.getString("pdf_url"));
			bean.setPagePubDate(temp.getString("PagePubDate"));
			list.add(bean);
		}
		return list;
	}

}
