/*
 * The user-check reply that LoginFrag_New reads. An isExpire of 0 is saved as vip true, and
 * expireTime is saved under "time".
 */
package cn.com.pritalor.digital.bean;

public class VertificateBean {
	private int success;
	private String uid;
	private String expireTime;
	private int isExpire;

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public int getIsExpire() {
		return isExpire;
	}

	public void setIsExpire(int isExpire) {
		this.isExpire = isExpire;
	}
}
