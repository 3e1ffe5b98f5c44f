/*
 * A favourite page as the favourites request returns it: id, page number, publish date, and
 * picture and PDF addresses, all strings, plus a local select flag. HistoryFrag shows these as
 * cards, opens pagePubDate and pageNo in MainActivity, and sends the ids of selected ones to be
 * removed.
 */
package cn.com.pritalor.digital.bean;

public class ShouCangBean {
	private String type;
	private String favoriteTtime;
	private String id;
	private String jpgUrl;
	private String pageNo;
	private String pdfUrl;
	private String pagePubDate;
	/**
	 * Starts false on every fetched bean. Taps in edit mode flip it, and deleteSelected removes
	 * the beans where it is true.
	 */
	private boolean select;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFavoriteTtime() {
		return favoriteTtime;
	}

	public void setFavoriteTtime(String favoriteTtime) {
		this.favoriteTtime = favoriteTtime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJpgUrl() {
		return jpgUrl;
	}

	public void setJpgUrl(String jpgUrl) {
		this.jpgUrl = jpgUrl;
	}

	public String getPageNo() {
		return pageNo;
	}

	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}

	public String getPdfUrl() {
		return pdfUrl;
	}

	public void setPdfUrl(String pdfUrl) {
		this.pdfUrl = pdfUrl;
	}

	public String getPagePubDate() {
		return pagePubDate;
	}

	public void setPagePubDate(String pagePubDate) {
		this.pagePubDate = pagePubDate;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
