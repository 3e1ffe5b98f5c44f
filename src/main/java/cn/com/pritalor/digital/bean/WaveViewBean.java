/*
 * Carries one visibility flag, fixed when the object is constructed.
 */
package cn.com.pritalor.digital.bean;

public class WaveViewBean {
	private final boolean visible;

	public WaveViewBean(boolean visible) {
		this.visible = visible;
	}
}
