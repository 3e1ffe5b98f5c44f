package cn.com.pritalor.digital.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Scrolls a page picture that is wider than the screen, such as a two-page spread.
 */
public class TestScrollView extends HorizontalScrollView {
	public TestScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
