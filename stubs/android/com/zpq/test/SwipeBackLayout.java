/*
 * Replacement for com.zpq.test.SwipeBackLayout, which no registry serves: the root of
 * res/layout/base.xml. attachToActivity puts it between the window's decor view and the decor's
 * child, which holds the content frame, so a setContentView before or after lands inside it. A
 * drag that starts at the left edge and goes right past a third of the width finishes the
 * activity; the content follows the finger meanwhile.
 */
package com.zpq.test;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
	private Activity activity;
	private View content;
	/** Width of the strip along the left edge where a drag may start, in pixels. */
	private final int edge;
	private final int touchSlop;
	private float downX, downY;
	private boolean fromEdge, dragging;

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		edge = (int) (30 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void attachToActivity(Activity activity) {
		this.activity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content);
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			fromEdge = content != null && downX <= edge;
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && fromEdge) {
			float dx = ev.getX() - downX;
			dragging = dx > touchSlop && dx > Math.abs(ev.getY() - downY);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!fromEdge) {
			return false;
		}
		float dx = Math.max(0, ev.getX() - downX);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			content.setTranslationX(dx);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			content.setTranslationX(0);
			fromEdge = dragging = false;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f) {
				activity.finish();
			}
			break;
		}
		return true;
	}
}
