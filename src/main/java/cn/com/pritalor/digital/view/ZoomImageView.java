/*
 * Adds nothing to ImageView beyond the XML constructor; it draws and scales like its parent.
 */
package cn.com.pritalor.digital.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The page picture of today's issue.
 */
public class ZoomImageView extends ImageView {
	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
