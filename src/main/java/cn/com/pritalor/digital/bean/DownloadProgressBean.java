/*
 * Carries a snapshot of download state for up to three issues, each a numbered pair of a date and
 * its progress value. Beside these pairs sit a flag for a visible wave view and one for a
 * non-Wi-Fi connection. It is a plain holder with no logic, so pairs 1 to 3 stay consistent only
 * as far as callers set them together.
 */
package cn.com.pritalor.digital.bean;

public class DownloadProgressBean {
	private boolean waveViewVisible;
	private boolean notWifi;
	private String date1;
	private int progress1;
	private String date2;
	private int progress2;
	private String date3;
	private int progress3;

	public boolean isWaveViewVisible() {
		return waveViewVisible;
	}

	public void setWaveViewVisible(boolean waveViewVisible) {
		this.waveViewVisible = waveViewVisible;
	}

	public boolean isNotWifi() {
		return notWifi;
	}

	public void setNotWifi(boolean notWifi) {
		this.notWifi = notWifi;
	}

	public String getDate1() {
		return date1;
	}

	public void setDate1(String date1) {
		this.date1 = date1;
	}

	public int getProgress1() {
		return progress1;
	}

	public void setProgress1(int progress1) {
		this.progress1 = progress1;
	}

	public String getDate2() {
		return date2;
	}

	public void setDate2(String date2) {
		this.date2 = date2;
	}

	public int getProgress2() {
		return progress2;
	}

	public void setProgress2(int progress2) {
		this.progress2 = progress2;
	}

	public String getDate3() {
		return date3;
	}

	public void setDate3(String date3) {
		this.date3 = date3;
	}

	public int getProgress3() {
		return progress3;
	}

	public void setProgress3(int progress3) {
		this.progress3 = progress3;
	}
}
