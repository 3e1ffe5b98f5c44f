/*
 * Describes one page of an issue: its page id and group, number, name and type, publish date, PDF
 * and JPEG addresses, and index, free_read, true_index and totalNum. index and free_read are ints
 * while true_index and totalNum are strings, so comparing an index with true_index or with the
 * total needs a parse.
 */
package cn.com.pritalor.digital.bean;

public class PreviewBean {
	private String pageId;
	private String pageGroup;
	private String pageNo;
	private String pageName;
	private String pageType;
	private String pubeDate;
	private String pdf_url;
	private String jpg_url;
	/**
	 * Only setters exist for index and free_read, so once set they are read through no accessor of
	 * this class.
	 */
	private int index;
	private int free_read;
	/**
	 * Kept as a string, unlike the int index above.
	 */
	private String true_index;
	private String totalNum;

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getPageGroup() {
		return pageGroup;
	}

	public void setPageGroup(String pageGroup) {
		this.pageGroup = pageGroup;
	}

	public String getPageNo() {
		return pageNo;
	}

	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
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

	public String getPdf_url() {
		return pdf_url;
	}

	public void setPdf_url(String pdf_url) {
		this.pdf_url = pdf_url;
	}

	public String getJpg_url() {
		return jpg_url;
	}

	public void setJpg_url(String jpg_url) {
		this.jpg_url = jpg_url;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setFree_read(int free_read) {
		this.free_read = free_read;
	}

	public String getTrue_index() {
		return true_index;
	}

	public void setTrue_index(String true_index) {
		this.true_index = true_index;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}
}
