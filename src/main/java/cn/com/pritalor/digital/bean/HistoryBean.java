/*
 * Holds one past-issue entry as strings: its id and page id, page number, page type, publish date,
 * jpg_url and tot. Every field is text with a matching getter and setter, so callers parse any
 * numeric value, such as the page number, themselves.
 */
package cn.com.pritalor.digital.bean;

public class HistoryBean {
	private String id;
	private String pageId;
	private String pageNo;
	private String pageType;
	private String pubeDate;
	private String jpg_url;
	private String tot;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getPageNo() {
		return pageNo;
	}

	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}

	public String getPageType() {
		return pageType;
	}

	public void setPageType(String pageType) {
		this.pageType = pageType;
	}

	public String getPubeDate() {
		return pubeDate;
	}

	public void setPubeDate(String pubeDate) {
		this.pubeDate = pubeDate;
	}

	public String getJpg_url() {
		return jpg_url;
	}

	public void setJpg_url(String jpg_url) {
		this.jpg_url = jpg_url;
	}

	public String getTot() {
		return tot;
	}

	public void setTot(String tot) {
		this.tot = tot;
	}
}
