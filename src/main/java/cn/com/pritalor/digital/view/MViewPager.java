/*
 * ViewPager that combines the base class's interception decision with a multi-touch reset and a
 * stored high-definition setting, and adds its own page step on release. onInterceptTouchEvent
 * records the down position and the current page. When SpHelper reports the definition setting on,
 * it replaces the base decision with the Intercept flag, which callers set through setIntercept
 * and dispatchTouchEvent clears when a second finger lands. onTouchEvent uses the recorded
 * position and page to force a one-page move after a long horizontal drag, then hands the event to
 * the base class. A Scroller plus computeScroll animate the pager's own scroll offset when
 * snapToScreen is called.
 */
package cn.com.pritalor.digital.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Scroller;

import cn.com.pritalor.digital.utils.SpHelper;

/**
 * 分版块内添加小标题内的滑动事件拦截
 */
@SuppressLint("ClickableViewAccessibility")
public class MViewPager extends ViewPager implements GestureDetector.OnGestureListener {
	/**
	 * Page-step threshold in pixels. init overwrites it with 40% of the default display width, and
	 * because the field is static, the most recently constructed pager sets it for every instance.
	 * Example: a 1080-pixel-wide display gives 432.
	 */
	private static int MOVE_LIMITATION = 100;
	private Scroller mScroller;
	private float mLastMotionX;
	private final String TAG = "MViewPager";
	private GestureDetector mGestureDetector;
	/**
	 * Page index captured on the intercepted ACTION_DOWN. onTouchEvent only forces a page step on
	 * release if the pager still shows this page, so a swipe the base class already completed is
	 * not stepped again.
	 */
	private int lastItem = 0;
	// 读取高清设置
	private SpHelper sphelper = null;
	/**
	 * Only takes effect while the SpHelper definition setting is on.
	 */
	private boolean Intercept = false; // 高清模式下的拦截开关
	/**
	 * Set by an ACTION_MOVE reaching onTouchEvent and reset on ACTION_UP, so a release without
	 * movement never triggers the page step.
	 */
	private boolean touching;

	public MViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context.getApplicationContext(),this);

		WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		MOVE_LIMITATION = (int) (wm.getDefaultDisplay().getWidth() * 0.4);

		sphelper = new SpHelper(context);
	}

	// 按下的时间
	long start = 0;
	
	/**
	 * 触碰事件进行分发(点击事件 ---》 dispatchTouchEvent())
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The base class dispatches first, so the reset below affects later onInterceptTouchEvent
		// calls, not this event.
		boolean handled = super.dispatchTouchEvent(ev);
		 start = System.currentTimeMillis();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
			// 当第二个手指按下时，终止按下事件的拦截
			Intercept = false;
			Log.d("tag", ev.getAction()+"viewpager--" +"disp"
					+"----两个手指");
			break;

		}
		return handled;
	}

	/**
	 * 多点触摸不拦截；高清模式下由 Intercept 决定是否拦截
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		
		Log.d(TAG, event.getAction() + "[BTViewPager->]onInterceptTouchEvent" + event);
		boolean isIntercepted = false;
		try {
			// The base ViewPager sees every event, so its own drag tracking stays consistent even
			// when its answer is overridden below.
			isIntercepted = super.onInterceptTouchEvent(event);
			Log.d("tag", "onlayout---拦截"+"MViewPa ger--"+"oninter-->" + isIntercepted);
			
			//多点触摸不拦截
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN:
				//当第二个手指按下时，终止按下事件的拦截
				isIntercepted = false;
				Log.d("tag", "MViewPager--多点触摸-"+"拦截"
						+"----viewpager");
				break;
			default: {
			final int action = event.getAction();
			final float x = event.getX();

			
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				Log.d(TAG, "onInterceptTouchEvent---ACTION_MOVE " + isIntercepted + "==" + Intercept);
				// 继续输出 ACTION_UP 的日志
			case MotionEvent.ACTION_UP:
				Log.d(TAG, "onInterceptTouchEvent---ACTION_UP ==" + Intercept);
				break;
			case MotionEvent.ACTION_DOWN:
				lastItem = getCurrentItem();
				Log.d("tag", "down滑动超过100>" + getCurrentItem());
				Log.d(TAG, "onInterceptTouchEvent---ACTION_DOWN " + isIntercepted);
				mLastMotionX = x;
				
				// Returning here means the definition override below never applies to ACTION_DOWN;
				// the base class alone decides whether the press is intercepted.
				return isIntercepted;
			}
			

			// 获取到当前的定义进行控制是否拦截
			if (sphelper.getDefinition()) {
				Log.d("tag", isIntercepted+"onlayout---拦截MViewPager--"+"oninter-高清：："+"->" + Intercept);
				isIntercepted = Intercept;
			}
			break;
			}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// A failing base call counts as not intercepting.
			return false;
		}

		return isIntercepted;
	}

	/**
	 * 分版内添加小标题内的滑动事件拦截
	 */
	public void setIntercept(boolean intercept) {
		Log.d("MViewPager", "onlayout---拦截"+"MViewPager--oni"+"--setIntercept---" + intercept);

		this.Intercept = intercept;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Moves the pager to each position of the animation started by snapToScreen and redraws
		// until the Scroller reports it finished.
		if (mScroller.computeScrollOffset()) {
			Log.d(TAG, "[BTViewPager->]computeScroll x = " + mScroller.getCurrX());
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// The detector's result is ignored; feeding it only drives the logging listener methods
		// below.
		mGestureDetector.onTouchEvent(event);

	int  action = event.getAction();
	Log.d("tag", "MViewPager--ontouch--"+action);
	final float x = event.getX();
	switch (action) {
	case MotionEvent.ACTION_DOWN:
		Log.d("tag", "[MViewPager->]onTouchEvent ACTION_DOWN" +  x);
		mLastMotionX = x;
		break;
	case MotionEvent.ACTION_UP:
		Log.d("tag", "MViewPager-> " + x + " mLastMotionX = " + mLastMotionX);
		if (touching) {  // 在滑动过程中抬起
			// A rightward drag longer than MOVE_LIMITATION goes back a page. Example with a
			// threshold of 432: down at x=100 and up at x=600 gives 500 > 432, so if the item is
			// still lastItem, lastItem - 1 is selected. A leftward drag of the same length selects
			// lastItem + 1.
			if (x - mLastMotionX > MOVE_LIMITATION) {
				Log.d("tag", "滑动超过100>" + getCurrentItem());
				if (lastItem == getCurrentItem()) {
					setCurrentItem(lastItem - 1);
				}
			} else if (mLastMotionX - x > MOVE_LIMITATION) {
				if (lastItem == getCurrentItem()) {
					setCurrentItem(lastItem + 1);
				}
			} 
		}
		
		touching = false;
		break;

	case MotionEvent.ACTION_MOVE:
		touching = true;
			Log.d("tag", "[BTViewPager->]onTouchEvent ACTION_MOVE");
		break;
	}
	boolean onTouch_isHandle = false;
	try {
		// The base class still handles the event after the forced step. An
		// IllegalArgumentException from it is logged and the event is reported as not handled.
		onTouch_isHandle = super.onTouchEvent(event);
		Log.d("tag", "onlayout---拦截"+"-touch"+onTouch_isHandle);
	} catch (IllegalArgumentException e) {
		e.printStackTrace();
		Log.d("tag", "onlayout---拦截"+"-touch"+e);
	}
	return onTouch_isHandle;
	}

	private void snapToDestination() {
		final int screenWidth = getWidth();
		// Rounds the scroll offset to the nearest page: width 1080 and scrollX 600 give (600 +
		// 540) / 1080 = 1. The result is only logged.
		final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;

		Log.d(TAG, "[BTViewPager->]snapToDestination screenWidth = " + screenWidth + " destScreen = " + destScreen);
	}

	public void snapToScreen(int whichScreen) {
		if (getScrollX() != (getWidth() * whichScreen)) {
			// Scrolls the pager's own content over two milliseconds per pixel. Example: width
			// 1080, target 1 and scrollX 0 give delta 1080 and a 2160 ms scroll.
			final int delta = getWidth() * whichScreen - getScrollX();
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			invalidate();
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		if (e1 != null) {
				Log.d("tag", "onScroll---00>"+e1.getX()+"argYY:"+e1.getY());
		}
		if (e2 != null) {
			switch (e2.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.d("tag", "onScroll---11-down>"+e2.getX()+"argYY:"+e2.getY());
				break;
			case MotionEvent.ACTION_UP:
				Log.d("tag", "onScroll---11-up>"+e2.getX()+"argYY:"+e2.getY());

				break;
			case MotionEvent.ACTION_MOVE:
				Log.d("tag", "onScroll---11-move>"+e2.getX()+"argYY:"+e2.getY());
				break;
			default:
				break;
			} 
		}
		Log.d("tag", "onScroll--->"+distanceX+"arg3:"+distanceY);
		
		// This return value has no effect, because onTouchEvent discards the detector's result.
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
