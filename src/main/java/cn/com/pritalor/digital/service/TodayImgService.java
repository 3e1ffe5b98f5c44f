/*
 * Parses a response whose "data" array holds page entries into a flat list of PreviewBean, in
 * array order. It reads the same ten fields as PreViewService. It does not group pages or set
 * their display index and total, so those stay at the bean's defaults.
 */
package cn.com.pritalor.digital.service;

import cn.com.pritalor.digital.bean.PreviewBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayImgService extends BaseService {

	@Override
	public Object parse(Object res) throws JSONException {
		JSONObject object = new JSONObject(res.toString());
		// The "data" key must hold an array of objects; a nested array as in PreViewService would
		// make getJSONObject throw.
		JSONArray data = object.getJSONArray("data");
		List<PreviewBean> list = new ArrayList<PreviewBean>();
		for (int i = 0; i < data.length(); i++) {
			PreviewBean bean = parseDetail(data.getJSONObject(i));
			list.add(bean);
		}
		return list;
	}
	
	/**
	 * Every key is required; "index" and "free_read" must be numeric or getInt throws.
	 */
	private PreviewBean parseDetail(JSONObject o) throws JSONException {
		PreviewBean previewBean = new PreviewBean();
		previewBean.setPageId(o.getString("PageID"));
		previewBean.setPageGroup(o.getString("PageGroup"));
		previewBean.setPageNo(o.getString("PageNo"));
		previewBean.setPageName(o.getString("PageName"));
		previewBean.setPageType(o.getString("PageType"));
		previewBean.setPubeDate(o.getString("PubDate"));
		previewBean.setPdf_url(o.getString("pdf_url"));
		previewBean.setJpg_url(o.getString("jpg_url"));
		previewBean.setIndex(o.getInt("index"));
		previewBean.setFree_read(o.getInt("free_read"));
		return previewBean;
	}

}
