/*
 * Launches the app's launcher activity under Robolectric, runs the main looper for a set stretch
 * of wall-clock time, then prints what the first screen shows. start drives the run, and print
 * walks the window's decor view depth-first, so the output follows layout order: each non-empty
 * text on its own line and each bitmap picture as its size.
 */
package cn.com.pritalor.digital;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: the start command (mvn -q test -Dtest=StartApp). Robolectric is the host: it makes
 * MyApplication, starts the manifest's launcher activity as the system would, lets it talk to the
 * backend stand-in for a few seconds and prints what the first screen shows.
 */
public class StartApp extends AppTest {
	@Test
	public void start() throws Exception {
		// The activity class comes from the package manager's launch intent rather than a fixed
		// name, so it follows whatever the manifest marks as launcher, and the same intent is
		// handed to the activity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		// The wait in seconds comes from the system property start.seconds, default 5; for
		// example, -Dstart.seconds=10 makes the loop run for 10000 ms.
		long end = System.currentTimeMillis() + Long.getLong("start.seconds", 5) * 1000;
		while (System.currentTimeMillis() < end) {
			// Each pass moves the main looper on by 100 ms and runs what was posted to it, while
			// the 50 ms real sleep gives other threads time to post their results.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(50);
		}
		System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Returning here skips the whole subtree; its children would fail isShown anyway.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ImageView) {
			Drawable d = ((ImageView) view).getDrawable();
			// Only bitmap drawables count as pictures and print their intrinsic size, for example
			// [picture 320x240]; other drawables print nothing.
			if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
				System.out.println("[picture " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight() + "]");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
