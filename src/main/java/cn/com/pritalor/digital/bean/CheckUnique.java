/*
 * Holds a server check result: a success flag, an error code and an error text, with plain
 * accessors and no logic.
 */
package cn.com.pritalor.digital.bean;

public class CheckUnique {
	private int success;
	private int errcode;
	private String errinfo;

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public String getErrinfo() {
		return errinfo;
	}

	public void setErrinfo(String errinfo) {
		this.errinfo = errinfo;
	}
}
