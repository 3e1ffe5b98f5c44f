/*
 * One article as NewListAct uses it: the title and content are shown and shared, shareUrl is the
 * shared link, id is recorded through addShare after a successful share, and medias holds the
 * pictures.
 */
package cn.com.pritalor.digital.bean;

import java.util.List;

public class NewsBean {
	private String content;
	private String mediaGrpCount;
	private String title;
	private String id;
	private String date;
	private String pageNo;
	private String shareUrl;
	/**
	 * Stays null for an article without pictures; NewListAct checks it before building a
	 * NewsDetailAdapter.
	 */
	private List<MediaBean> medias;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMediaGrpCount(String mediaGrpCount) {
		this.mediaGrpCount = mediaGrpCount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPageNo() {
		return pageNo;
	}

	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public List<MediaBean> getMedias() {
		return medias;
	}

	public void setMedias(List<MediaBean> medias) {
		this.medias = medias;
	}
}
