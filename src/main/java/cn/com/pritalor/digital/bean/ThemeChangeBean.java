/*
 * Carries a theme string that is fixed at construction and read back through getTheme.
 */
package cn.com.pritalor.digital.bean;

public class ThemeChangeBean {
	private final String theme;

	public ThemeChangeBean(String theme) {
		this.theme = theme;
	}

	public String getTheme() {
		return theme;
	}
}
