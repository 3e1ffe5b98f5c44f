/*
 * Turns the data array of a history reply into a list of HistoryBean, one per element in array
 * order; an empty array yields an empty list.
 */
package cn.com.pritalor.digital.service;

import cn.com.pritalor.digital.bean.HistoryBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史查询的Service
 */
public class HistoryService extends BaseService {

	@Override
	public Object parse(Object o) throws JSONException {
		JSONObject object = new JSONObject(o.toString());

		JSONArray data = object.getJSONArray("data");
		List<HistoryBean> list = new ArrayList<HistoryBean>();
		for (int j = 0; j < data.length(); j++) {
			HistoryBean bean = parseDetail(data.getJSONObject(j));
			list.add(bean);
		}
		return list;
	}

	/**
	 * Every key is required and case-sensitive (PageID, PageNo, PageType and PubDate beside
	 * lowercase id, jpg_url and tot); one missing key aborts the whole list.
	 */
	private HistoryBean parseDetail(JSONObject o) throws JSONException {
		HistoryBean bean = new HistoryBean();
		bean.setId(o.getString("id"));
		bean.setPageId(o.getString("PageID"));
		bean.setPageNo(o.getString("PageNo"));
		bean.setPageType(o.getString("PageType"));
		bean.setPubeDate(o.getString("PubDate"));
		bean.setJpg_url(o.getString("jpg_url"));
		bean.setTot(o.getString("tot"));
		return bean;
	}
}
