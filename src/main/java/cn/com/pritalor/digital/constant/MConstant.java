/*
 * Both fields are plain static ints, so they read 0 until they are assigned.
 */
package cn.com.pritalor.digital.constant;

/**
 * Screen size in pixels, set by MainActivity at start from the display.
 */
public class MConstant {
	public static int SCREEN_WIDHT;
	public static int SCREEN_HEIGHT;
}
