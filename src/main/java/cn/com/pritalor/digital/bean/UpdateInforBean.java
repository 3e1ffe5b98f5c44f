/*
 * Holds four strings about an update: the version text, the version code, a url and the update
 * information, each with a plain getter and setter. versionCode is a String, so comparing it with
 * a numeric version means parsing it first.
 */
package cn.com.pritalor.digital.bean;

public class UpdateInforBean {
	private String versionText;
	private String versionCode;
	private String url;
	private String updateInfor;

	public String getVersionText() {
		return versionText;
	}

	public void setVersionText(String versionText) {
		this.versionText = versionText;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUpdateInfor() {
		return updateInfor;
	}

	public void setUpdateInfor(String updateInfor) {
		this.updateInfor = updateInfor;
	}
}
