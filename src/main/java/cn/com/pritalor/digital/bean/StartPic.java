/*
 * Holds a start-screen picture's fields as strings: the picture, a web link, an app screen to
 * open, a display time, and start and end date-times. Each field has its own setter.
 */
package cn.com.pritalor.digital.bean;

public class StartPic {
	private String web_url;
	private String open_app_ui;
	private String ad_time;
	private String start_datetime;
	private String end_datetime;
	private String pic;

	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}

	public void setOpen_app_ui(String open_app_ui) {
		this.open_app_ui = open_app_ui;
	}

	public void setAd_time(String ad_time) {
		this.ad_time = ad_time;
	}

	public void setStart_datetime(String start_datetime) {
		this.start_datetime = start_datetime;
	}

	public void setEnd_datetime(String end_datetime) {
		this.end_datetime = end_datetime;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
