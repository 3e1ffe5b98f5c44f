/*
 * Holds one page's id, name, url, thumb and layout as plain strings with matching accessors; there
 * is no logic, so any format these values have is whatever the caller stores.
 */
package cn.com.pritalor.digital.bean;

public class PageBean {
	private String id;
	private String name;
	private String url;
	private String thumb;
	private String layout;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}
}
