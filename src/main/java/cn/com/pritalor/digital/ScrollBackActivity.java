/*
 * Base screen for most activities here: onCreate attaches a SwipeBackLayout inflated from the base
 * layout, and Toast shows messages through one reused Toast.
 */
package cn.com.pritalor.digital;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.zpq.test.SwipeBackLayout;

/**
 * An activity that a swipe from the left edge closes. Subclasses set their own content view after
 * super.onCreate.
 */
public class ScrollBackActivity extends Activity {
	private Toast mToast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SwipeBackLayout layout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.base, null);
		layout.attachToActivity(this);
	}

	public void Toast(String msg) {
		// Because one Toast is reused, a new message replaces the visible text instead of queueing
		// behind the previous one.
		if (mToast == null) {
			mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}
}
