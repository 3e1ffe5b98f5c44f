package com.sun.bfinal.bitmap.display;

import android.graphics.Bitmap;
import android.view.View;

import com.sun.bfinal.bitmap.core.BitmapDisplayConfig;

/**
 * 把加载到的图片显示到 View 上
 */
public interface Displayer {
	void loadCompletedisplay(View imageView, Bitmap bitmap, BitmapDisplayConfig config);

	void loadFailDisplay(View imageView, Bitmap bitmap);
}
