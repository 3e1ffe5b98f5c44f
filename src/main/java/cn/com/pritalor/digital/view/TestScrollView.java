/*
 * Both touch entry points pass through canScrollToward. It records the finger's down position and
 * vetoes any move whose net drag points where the view has no room to scroll. Such a move is
 * neither intercepted nor consumed here.
 */
package cn.com.pritalor.digital.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Scrolls a page picture that is wider than the screen, such as a two-page spread. It takes a
 * sideways drag only where it can scroll that way, and leaves the others to the pager.
 */
public class TestScrollView extends HorizontalScrollView {
	private float downX;

	public TestScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return canScrollToward(ev) && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canScrollToward(ev) && super.onTouchEvent(ev);
	}

	/** False for a move that drags the picture the way it can't scroll. */
	private boolean canScrollToward(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		// Direction is measured from the down point, not the last move: a finger 30 px left of it
		// gives +30, asking whether the view can scroll right.
		return ev.getActionMasked() != MotionEvent.ACTION_MOVE || canScrollHorizontally((int) (downX - ev.getX()));
	}
}
