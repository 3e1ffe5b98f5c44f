/*
 * Parses a response whose "data" is an array of page groups, each group an array of pages, into a
 * list of lists of PreviewBean. While walking a group it gives each page a display index string.
 * After the group is read, every page in it gets the group's final page total. Groups keep their
 * server order.
 */
package cn.com.pritalor.digital.service;

import cn.com.pritalor.digital.bean.PreviewBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreViewService extends BaseService {

    @Override
    public Object parse(Object res) throws JSONException {
        JSONObject object = new JSONObject(res.toString());
        JSONArray data = object.getJSONArray("data");
        List<List<PreviewBean>> groups = new ArrayList<>();

        // Each outer element must itself be an array, or getJSONArray throws.
        for (int i = 0; i < data.length(); i++) {
            JSONArray group = data.getJSONArray(i);
            List<PreviewBean> list = new ArrayList<PreviewBean>();
            // page counter restarts for every group; a type "1" page spans two numbers
            int pageCount = 0;
            for (int j = 0; j < group.length(); j++) {
                PreviewBean bean = parseDetail(group.getJSONObject(j));
                // A page of type "1" takes two consecutive numbers. For example, types "0","1","0"
                // give indexes "01", "02-03", "04" and a total of "04".
                if (bean.getPageType().equals("1")) {
                    pageCount++;
                    // "%02d" pads to two digits only, so a count of 100 or more prints three
                    // digits.
                    String f_index = String.format("%02d", pageCount);
                    pageCount++;
                    String s_index = String.format("%02d", pageCount);
                    bean.setTrue_index(f_index + "-" + s_index);
                } else {
                    pageCount++;
                    bean.setTrue_index(String.format("%02d", pageCount));
                }
                list.add(bean);
            }
            // The total can only be set after the whole group is counted, so this second pass
            // gives every bean the same final value.
            for (PreviewBean bean : list) {
                bean.setTotalNum(String.format("%02d", pageCount));
            }
            groups.add(list);
        }
        return groups;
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
