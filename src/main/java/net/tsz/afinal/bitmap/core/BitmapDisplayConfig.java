/*
 * Plain holder filled by FinalBitmap.newConfig, which sets width, height and type 1 or 2 for each
 * display call; nothing here checks the values.
 */
package net.tsz.afinal.bitmap.core;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 图片显示参数：目标宽高（高为 0 时按宽等比计算）与显示方式（见 SimpleDisplayer）
 */
public class BitmapDisplayConfig {
	private int bitmapWidth;
	private int bitmapHeight;
	private int animationType;
	private Animation animation;

	public int getBitmapWidth() {
		return bitmapWidth;
	}

	public void setBitmapWidth(int bitmapWidth) {
		this.bitmapWidth = bitmapWidth;
	}

	public int getBitmapHeight() {
		return bitmapHeight;
	}

	public void setBitmapHeight(int bitmapHeight) {
		this.bitmapHeight = bitmapHeight;
	}

	public int getAnimationType() {
		return animationType;
	}

	public void setAnimationType(int animationType) {
		this.animationType = animationType;
	}

	/** 类型 0 播放的动画：300ms 淡入 */
	public Animation getAnimation() {
		// Built once per config and then reused; FinalBitmap makes a new config for each display,
		// so each call gets its own animation.
		if (animation == null) {
			animation = new AlphaAnimation(0f, 1f);
			animation.setDuration(300);
		}
		return animation;
	}
}
