/*
 * One picture of an article: its caption text, its image address, and its height and width. All
 * four are kept as strings, so callers that size an image must parse height and width themselves.
 */
package cn.com.pritalor.digital.bean;

public class MediaBean {
	private String content;
	private String img;
	private String height;
	private String width;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}
}
