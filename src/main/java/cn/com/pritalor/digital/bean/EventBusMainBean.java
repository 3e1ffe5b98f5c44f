/*
 * An event that carries only an integer type, fixed when it is constructed.
 */
package cn.com.pritalor.digital.bean;

public class EventBusMainBean {
	private final int type;

	public EventBusMainBean(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
