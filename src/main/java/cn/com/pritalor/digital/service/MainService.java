/*
 * Parses the start-up reply. The share texts, file paths and start-picture settings are written to
 * SpHelper storage, and the Android update section becomes the returned UpdateInforBean. Every key
 * read is required; a missing one throws partway through, and values stored before it stay stored.
 */
package cn.com.pritalor.digital.service;

import android.content.Context;
import android.util.Log;

import cn.com.pritalor.digital.bean.StartPic;
import cn.com.pritalor.digital.bean.UpdateInforBean;
import cn.com.pritalor.digital.utils.SpHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取基本信息的Service
 */
public class MainService extends BaseService {
	/**
	 * Kept for the SpHelper instances created on each parse call.
	 */
	Context context;

	public MainService(Context context) {
		this.context = context;
	}

	@Override
	public Object parse(Object o) throws JSONException {
		JSONObject object = new JSONObject(o.toString());
		JSONObject share = object.getJSONObject("share");
		SpHelper sp_Share = new SpHelper(context);
		sp_Share.put("share_title", share.getString("share_title"));
		sp_Share.put("share_desc", share.getString("share_desc"));
		sp_Share.put("share_img", share.getString("share_img"));
		sp_Share.put("text_and_actenddate",
				share.getString("text_and_actenddate"));
		sp_Share.put("text_desc", share.getString("text_desc"));
		// setJpg takes the seven paths by position, so their order here must match its parameter
		// order.
		JSONObject data = object.getJSONObject("data");
		SpHelper sp = new SpHelper(context);
		sp.setJpg(data.getString("jpg_path"),
				data.getString("pdf_path"),
				data.getString("xml2json_jpg_path"),
				data.getString("first_page_url"), data.getString("extra_a_url"),
				data.getString("extra_b_url"), data.getString("extra_c_url"));
		JSONObject startPic = object.getJSONObject("startPic");
		StartPic picBean = new StartPic();
		picBean.setWeb_url(startPic.getString("web_url"));
		picBean.setOpen_app_ui(startPic.getString("open_app_ui"));
		picBean.setAd_time(startPic.getString("ad_time"));
		picBean.setStart_datetime(startPic.getString("start_datetime"));
		picBean.setEnd_datetime(startPic.getString("end_datetime"));
		picBean.setPic(startPic.getString("1080,1920"));
		SpHelper sp_Pic = new SpHelper(context);
		// Start-picture fields are stored under their own names, except web_url and ad_time, which
		// become pic_webUrl and pic_time.
		sp_Pic.put("pic_webUrl", startPic.getString("web_url"));
		sp_Pic.put("pic_time", startPic.getString("ad_time"));
		sp_Pic.put("open_app_ui", startPic.getString("open_app_ui"));
		Log.e("tag", "存入" + startPic.getString("open_app_ui"));
		sp_Pic.put("start_datetime", startPic.getString("start_datetime"));
		sp_Pic.put("end_datetime", startPic.getString("end_datetime"));

		// pic_pic holds the value stored under the literal key "1080,1920" of startPic.
		sp_Pic.put("pic_pic", startPic.getString("1080,1920"));
		UpdateInforBean bean = new UpdateInforBean();
		// Version data comes from config.android; appVersion is kept as a string and is not
		// compared here.
		JSONObject config = object.getJSONObject("config");
		JSONObject android = config.getJSONObject("android");
		bean.setVersionText(android.getString("appVersionText"));
		bean.setVersionCode(android.getString("appVersion"));
		bean.setUrl(android.getString("appLinkUrl"));
		bean.setUpdateInfor(android.getString("appUpGradeInfo"));
		return bean;
	}
}
