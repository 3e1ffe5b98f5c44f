/*
 * Receives image-load events: the view before loading and when done, or a failure message.
 */
package cn.com.pritalor.digital.internet;

import android.view.View;

/**
 * 图片加载的回调接口
 */
public interface ImgLoadCall {
	void loadPre(View v);

	void loadFinish(View v);

	void loadFailed(String failed);
}
