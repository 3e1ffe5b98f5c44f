/*
 * ViewPager that renders pages as a rotated, scaled stack, using page views registered by position
 * rather than its own child list. Callers hand each page view to setObjectForPosition, which
 * stores it in mChildrenViews and nulls entries more than six positions away. On each
 * onPageScrolled, scale1 looks up the views at position through position + 4 and sets their
 * rotation, scale, translation and z-order through ViewHelper from positionOffset and
 * positionOffsetPixels. It keeps the previous position and offset in fields between calls.
 * Interception is delegated to a GestureDetector whose listener only reports scrolls.
 */
package cn.com.pritalor.digital.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import cn.com.pritalor.digital.constant.MConstant;

import com.nineoldandroids.view.ViewHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class MyJazzyViewPager extends ViewPager implements GestureDetector.OnGestureListener {

	/**
	 * With positionOffset p from 0 to 1, SCALE_MIN + p * (1 - SCALE_MIN) runs from 0.8 to 1.0, and
	 * the other scales in this class are derived from that value.
	 */
	private static final float SCALE_MIN = 0.8f; // 最小缩放比
	private View left, mLeft, middle, right, lastLeft, mLeftLeft;
	/**
	 * Entries far from the latest position are set to null rather than removed, so size() still
	 * counts them and lookups of those positions return null.
	 */
	public HashMap<Integer, View> mChildrenViews = new LinkedHashMap<Integer, View>();
	/**
	 * -9 matches no page position; scale1 uses it as the "no stored position" marker when
	 * detecting a move to the next page.
	 */
	private float tempPostion = -9;
	private boolean isRight = false;
	/**
	 * Offset in pixels from the previous scale1 call, used to tell whether the drag offset is
	 * shrinking.
	 */
	private int temppositionOffsetPixels = 0;
	private float tempScale, mScale, mTrans, tempSmall = 0.0f;

	GestureDetector mGestureDetector;
	private int leftId;
	private float y,rotation;
	private float mTransY;

	public MyJazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context.getApplicationContext(),
				this);
	}

	/**
	 * 触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * 拦截事件，由手势检测结果决定
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		 // Called for the base class's drag bookkeeping only; its answer is logged and discarded.
		 boolean  superIntercepts = super.onInterceptTouchEvent(event);
		Log.d("tag", "onInterc--his->"+superIntercepts);
		// The detector returns false on ACTION_DOWN because onDown does. It returns true once it
		// reports a scroll, because onScroll returns true, so interception starts only after the
		// finger moves past the detector's touch slop.
		return  mGestureDetector.onTouchEvent(event);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// 左边你的左边
		mLeftLeft = findViewFromObject(position + 2);
		// 最后面的view
		lastLeft = findViewFromObject(position + 3);
		Log.d("tag", "Page--scrolled-->" + position);

		// mLeftLeft and lastLeft are refreshed before scale1 runs, because scale1 reads lastLeft
		// for the page three positions ahead.
		scale1(position, positionOffset, positionOffsetPixels);
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@SuppressLint("NewApi")
	public void setObjectForPosition(View obj, int position) {
		Log.d("tag", "input" + position);
		mChildrenViews.put(position, obj);

		// Trimming runs after the put, so the new view lies inside the kept window of six
		// positions each way.
		removeChild(position);
	}

	public View getViews(int position) {
		if (mChildrenViews.containsKey(position)) {

			return mChildrenViews.get(position);
		}
		return null;
	}

	public View findViewFromObject(int position) {

		return mChildrenViews.get(position);
	}

	private void removeChild(int position) {
		int length = mChildrenViews.size();
		// Only keys 0 to size() - 1 are examined. Example: ten entries and position 8 null out
		// keys 0 and 1 (below 8 - 6 = 2). A key above position + 6 is nulled only if it is also
		// below size().
		for (int i = 0; i < length; i++) {
			if (i < position - 6) {
				mChildrenViews.put(i, null);
			} else if (i > position + 6) {
				mChildrenViews.put(i, null);
			}
		}
	}

	@SuppressLint("NewApi")
	protected void animateStack(View left, View right, float effectOffset,
			int positionOffsetPixels) {

		Log.d("tag", "effectOffset" + effectOffset + "positionOffsetPixels"
				+ positionOffsetPixels);

		if (right != null) {
			Log.d("tag", "position--right-->" + getCurrentItem() + "right."
					+ right.getId());
			// Right page scale is (0.8 + e * 0.2) * 0.2 + 0.7, which gives 0.86 at offset 0 and
			// 0.9 at offset 1.
			mScale = (SCALE_MIN + effectOffset * (1 - SCALE_MIN)) * 0.2f + 0.7f;
			// mTrans is minus the page width and margin plus the dragged pixels, so it climbs
			// toward -margin as the drag covers a full page. The page is lowered by a twentieth of
			// that magnitude.
			mTrans = -getWidth() - getPageMargin() + positionOffsetPixels;
			Log.d("tag",  "right---mTrans>" + (-mTrans / 20)+ "Scale-->111?" + mScale);
			ViewHelper.setScaleX(right, small(mScale));
			Log.d("tag",right.getId()+"right--->scale--->" + (mScale * 0.2f + 0.7f));
			ViewHelper.setTranslationX(right, small(mTrans));
			ViewHelper.setTranslationY(right, -mTrans / 20);
			right.invalidate();
		}
		if (left != null) {
			Log.d("tag", "positoin-->" + getCurrentItem() + "left."
					+ mLeft.getId());
			mScale = SCALE_MIN + effectOffset * (1 - SCALE_MIN);
			mTrans = -getWidth() - getPageMargin() + positionOffsetPixels;
			Log.d("tag","left--->" + mTrans + "Scale-->?" + left.getX());
			left.clearAnimation();
			if (mScale != SCALE_MIN) {
				Log.d("tag", left.getId()+"left--->scale--->" + mScale);

			}
			Log.d("tag", "left-->" + left.equals(getChildAt(0)));
			Log.d("tag", "left--id>" + left.getId() + "xxx" + left.getX());

			left.invalidate();
			left.bringToFront();
		}
		if (mLeftLeft != null) {

			Log.d("tag", "positoin-->" + getCurrentItem() + "left."
					+ mLeft.getId());
			mScale = SCALE_MIN + effectOffset * (1 - SCALE_MIN);
			mTrans = -getWidth() - getPageMargin() + positionOffsetPixels;
			mLeftLeft.clearAnimation();

			Log.d("tag", "mLeftLeft--->scale--->" + (mScale * 0.2f + 0.7f));

			// 替换滚动的高度
			ViewHelper.setTranslationX(mLeftLeft, mTrans / 2.0f);
			// The page two ahead moves half of mTrans horizontally and a fortieth of it
			// vertically. Its scale mScale * 0.2 + 0.8 stays between 0.96 and 1.0.
			ViewHelper.setTranslationY(mLeftLeft, -mTrans / 40);
			Log.d("tag", "left---mTrans>" + (-mTrans / 40)
					+ "Scale-->?" + left.getX());
			if (mScale != SCALE_MIN) {
				ViewHelper.setScaleX(mLeftLeft, mScale * 0.2f + 0.8f);
				ViewHelper.setScaleY(mLeftLeft, mScale * 0.2f + 0.8f);
				Log.d("tag", mLeftLeft.getId()+ "mLeftLeft--->scale--->" + mScale);

			}
			Log.d("tag", "mLeftLeft-->" + mLeftLeft.equals(getChildAt(0)));
			Log.d("tag", "mLeftLeft--id>" + mLeftLeft.getId() + "xxx"
					+ mLeftLeft.getPivotX());

			// 超出屏幕时拉回到左侧页旁边
				if (mLeftLeft.getX() > MConstant.SCREEN_WIDHT
						|| mLeftLeft.getX() < 0) {
					ViewHelper.setX(mLeftLeft, left.getX() - 50);
				}
			Log.d("tag", "mLeftLeft--id--target--XX>" + right.getX());

			mLeftLeft.invalidate();
			}

		// Ends with a logging pass over the pages beyond the current one.
		leftChild();
	}

	/*
	 * 输出当前页之后各页的状态
	 */
	@SuppressLint("NewApi")
	private void leftChild() {

		int position = getCurrentItem();
		View view = findViewFromObject(position + 2);
		if (view != null) {
			Log.d("tag", "<---count>" + getAdapter().getCount());
			// Logs visibility, id and x for each page from two past the current item up to the map
			// size.
			for (int i = position + 2; i < mChildrenViews.size(); i++) {

				Log.d("tag",
						i + "<---position>"
								+ (mChildrenViews.get(i).getVisibility() == View.VISIBLE));
				Log.d("tag", mChildrenViews.get(i).getId()+ "<id_>" + i + "child" + mChildrenViews.get(i).getX());
			}
		}

	}

	/**
	 * 缩放动画效果
	 */

	@SuppressLint("NewApi")
	private void scale(View left, View right, float effectOffset,
			int positionOffsetPixels) {

		if (lastLeft != null) {
			lastLeft.clearAnimation();
			// Stacked pages further back use a smaller factor: (0.8 + e * 0.2) * 0.13 + 0.7 gives
			// 0.804 at e = 0 and 0.83 at e = 1. Both are aligned with the right page's x and
			// lowered by 20 and 40 pixels respectively, plus -mTrans / 20.
			mScale = (SCALE_MIN + effectOffset * (1 - SCALE_MIN)) * 0.13f + 0.7f;
			mTrans = -getWidth() - getPageMargin() + positionOffsetPixels;
			ViewHelper.setScaleX(lastLeft, small(mScale));
			ViewHelper.setScaleY(lastLeft, small(mScale));
			ViewHelper.setX(lastLeft, right.getX());
			ViewHelper.setTranslationY(lastLeft, 20 - mTrans / 20);
		}

		if (mLeftLeft != null) {
			mScale = (SCALE_MIN + effectOffset * (1 - SCALE_MIN)) * 0.13f + 0.7f;
			mTrans = -getWidth() - getPageMargin() + positionOffsetPixels;
			Log.d("tag", left.getId() + "data-->leftleft" + mScale + "trans"
					+ mTrans);
			ViewHelper.setScaleX(mLeftLeft, small(mScale));
			ViewHelper.setScaleY(mLeftLeft, small(mScale));
			mLeftLeft.clearAnimation();
			ViewHelper.setX(mLeftLeft, right.getX());
			ViewHelper.setTranslationY(mLeftLeft, 40 - mTrans / 20);
			y = right.getY();
			// bringToFront runs in the order mLeftLeft, right, left, so the left page ends on top
			// of the stack.
			mLeftLeft.bringToFront();
			Log.d("tag", mLeftLeft.getId() + "id==left-left111XX"
					+ mLeftLeft.getX() + "tran->" + mTrans);
		}

		if (right != null) {
			mScale = (SCALE_MIN + effectOffset * (1 - SCALE_MIN)) * 0.2f + 0.7f;
			mTrans = -getWidth() - getPageMargin() + positionOffsetPixels;
			Log.d("tag", left.getId() + "data-->right" + mScale + "trans"
					+ mTrans);
			ViewHelper.setScaleX(right, mScale);
			ViewHelper.setScaleY(right, mScale);
			ViewHelper.setTranslationX(right, mTrans - 20);
			ViewHelper.setTranslationY(right, -mTrans / 20);
			mTransY = -mTrans / 20;
			Log.d("tag", right.getId() + "id==rightXX-right-XX-yy3->XX"
					+ right.getX() + "YY" + right.getY() + "Scale" + mScale);

			right.bringToFront();

		}
		if (left != null) {
			Log.d("tag", "positoin-->" + getCurrentItem() + "left."
					+ mLeft.getId());
			// Left page scale runs from 0.96 at offset 0 to 1.0 at offset 1.
			mScale = (SCALE_MIN + effectOffset * (1 - SCALE_MIN)) * 0.2f + 0.8f;

			mTrans = -getWidth() - getPageMargin() + positionOffsetPixels;
			Log.d("tag", left.getId() + "data-->left" + mScale+ "trans" + mTrans);

			Log.d("tag","left--->" + mTrans + "Scale-->?" + left.getX());
			left.clearAnimation();
			// The scale is applied only when this left view's id differs from the one stored on
			// the previous call, and leftId is then updated, so each newly seen left page is
			// scaled on the first call that sees it.
			if (mScale != SCALE_MIN && leftId != left.getId()) {
				ViewHelper.setScaleX(left, mScale);
				ViewHelper.setScaleY(left, mScale);
				 Log.d("tag", left.getId()+ "left--->scale--->" + mScale);
			}
			
			leftId = left.getId();
			left.bringToFront();
			Log.d("tag", left.getId() + "id==leftXX"+ left.getX() + "YY" + left.getY() + "Scale" + mScale);

		}

	}

	@SuppressLint("NewApi")
	private void scale1(int position, float positionOffset,
			int positionOffsetPixels) {

		// Tracks the settled position. When position is one above the stored value, isRight is set
		// for this call and the marker restored. Example: stored 2 and position 3 set isRight and
		// reset to -9; the next call with position 3 stores 3 again.
		if (tempPostion != position) {
			if (tempPostion + 1 == position) {
				isRight = true;
				tempPostion = -9;
			} else {
				tempPostion = position;
			}
		}
		// tempScale runs from 0.8 to 1.0 with positionOffset. mTrans example: width 1080, no
		// margin and a 540-pixel offset give -540.
		tempScale = SCALE_MIN + positionOffset * (1 - SCALE_MIN);
		Log.d("tag", "SCale-->" + tempScale);
		mTrans = -getWidth() - getPageMargin() + positionOffsetPixels;
		Log.d("tag", "trans--->" + mTrans);
		Log.d("tag", "postion--->" + positionOffsetPixels + "positionOffset-->"
				+ positionOffset);

		left = findViewFromObject(position);
		middle = findViewFromObject(position + 1);
		right = findViewFromObject(position + 2);
		View pageThree = findViewFromObject(position + 3);
		View pageFour = findViewFromObject(position + 4);

		// 离当前page大于2的清除x
		if (pageFour != null) {
			// A drop in offset since the previous call means the drag reversed, so the pages three
			// and four ahead lose their horizontal translation.
			if (positionOffsetPixels - temppositionOffsetPixels < 0) {
				ViewHelper.setTranslationX(pageFour, 0);
			}
			// With a page three the offset is kept after its own comparison below.
			if (pageThree == null) {
				temppositionOffsetPixels = positionOffsetPixels;
			}
		}
		if (pageThree != null) {
			Log.d("tag", "滑动----00>" + pageThree.getX());
			if (positionOffsetPixels - temppositionOffsetPixels < 0) {
				ViewHelper.setTranslationX(pageThree, 0);
				Log.d("tag", "滑动----11>" + pageThree.getX());
			}
			Log.d("tag", "滑动----22>" + pageThree.getX());
			temppositionOffsetPixels = positionOffsetPixels;
		}

		if (middle != null) {

			// The next page scales from 0.9 to 1.0. With offset 0.5, tempScale 0.9 gives 0.95, and
			// mTrans -540 shifts it 540 pixels left and 36 down.
			mScale = 0.5f * tempScale + 0.5f;
			ViewHelper.setScaleX(middle, mScale);
			ViewHelper.setScaleY(middle, mScale);
			ViewHelper.setTranslationY(middle, -mTrans / 15);
			ViewHelper.setTranslationX(middle, mTrans);

			Log.d("tag", position + 1 + "yyyy--middle>" + middle.getPivotX());

			if (isRight) {
				TranslateAnimation translateAnimation = new TranslateAnimation(
						0.1f, 100, 0.1f, 100);
				AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1);
				AnimationSet set = new AnimationSet(true);
				set.addAnimation(translateAnimation);
				set.addAnimation(alphaAnimation);
				set.setDuration(1000);

			} else {
				rotation = 25 * tempScale - 20;
			}

			middle.bringToFront();
		}
		if (right != null && middle != null) {

			// The page two ahead is placed at the next page's x, scaled 0.8 to 0.9 (0.85 at
			// tempScale 0.9) and lowered by SCREEN_WIDHT / 15 - mTrans / 15. The page three ahead
			// repeats this at the same x as the page two ahead.
			mScale = 0.5f * tempScale + 0.4f;
			ViewHelper.setX(right, middle.getX());

			ViewHelper.setScaleX(right, small(mScale));
			ViewHelper.setScaleY(right, small(mScale));
			ViewHelper.setTranslationY(right,MConstant.SCREEN_WIDHT/15 - mTrans / 15);
			Log.d("tag", position + 2 + "yyyy--right>" + right.getPivotX());
		}

		if (lastLeft != null && right != null) {

			mScale = 0.5f * tempScale + 0.4f;
			mTrans = -getWidth() - getPageMargin() + positionOffsetPixels;

			ViewHelper.setScaleX(lastLeft, small(mScale));
			ViewHelper.setScaleY(lastLeft, small(mScale));

			ViewHelper.setX(lastLeft, right.getX());

			ViewHelper.setTranslationY(lastLeft,
					MConstant.SCREEN_WIDHT/15 - mTrans / 15);
			Log.d("tag", position + "yyyy--lastLeft>" + lastLeft.getPivotX());
		}

		Log.d("tag", "left---lfet" + positionOffset + positionOffset);

		if (left != null) {

			// The current page is brought forward after the next page, so it stays on top.
			left.bringToFront();

			// Rotation is 50 * tempScale - 40 degrees: 0 at offset 0, 5 at offset 0.5 and 10 at
			// offset 1.
			rotation = 50 * tempScale - 40;
							rotation(left, rotation);
		}

		// Clearing the flag here means it holds for a single scale1 call.
		if (isRight) {
			isRight = false;
		}
	}

	private void rotation(final View view, final float rotation) {
		ViewHelper.setRotation(view, rotation);
	}

	private float small(float now) {

		// Returns the input unchanged; tempSmall follows it only when the new value is within 1 of
		// the last one kept.
		if (Math.abs(now - tempSmall) < 1) {
			tempSmall = now;
		}

		return now;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false keeps ACTION_DOWN from being intercepted by onInterceptTouchEvent.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.d("tag", "MyJazzy---onScroll");
		// This true result is what onInterceptTouchEvent returns once the detector recognises a
		// scroll.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
