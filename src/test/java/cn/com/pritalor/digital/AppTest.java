/*
 * Subclasses share one server, set up when the class loads, and get a fresh SpHelper in each test.
 * Every test starts on Wi-Fi. setNetwork switches both what the app reads from ConnectivityManager
 * and the JVM proxy settings that decide whether HttpURLConnection reaches anything. waitUntil
 * pumps the main looper so results posted from worker threads arrive, and resetEventBus throws
 * away the bus after each test.
 */
package cn.com.pritalor.digital;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import backend.NewsServer;

import cn.com.pritalor.digital.constant.MConstant;
import cn.com.pritalor.digital.utils.SpHelper;

/**
 * Base of the app's tests: the backend stand-in runs, and the main looper can be run until the
 * app's replies from it have arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Static, so this runs once when the class loads and every subclass and test shares the
	 * result.
	 */
	protected static final NewsServer server = TestServer.ensureStarted();
	/** The app's settings, as its screens keep them. */
	protected final SpHelper sp = new SpHelper(RuntimeEnvironment.getApplication());
	/**
	 * A port that was free a moment ago and has been closed again, so connections to it are
	 * refused.
	 */
	private static final int CLOSED_PORT = closedPort();

	private static int closedPort() {
		// Port 0 lets the system choose a free port; try-with-resources closes the socket before
		// the number is used.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Offline for null, else one connected network of that ConnectivityManager type, named as a
	 * device names it (Robolectric's own networks have no type name, which Utils.isWifiActive reads).
	 */
	protected static void setNetwork(Integer type) {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Starts from no networks and no active one, which is the offline case.
		cm.clearAllNetworks();
		cm.setActiveNetworkInfo(null);
		// Without a network no request leaves the device either: send them to a proxy port nobody
		// listens on.
		System.setProperty("http.proxyHost", type == null ? "localhost" : "");
		System.setProperty("http.proxyPort", String.valueOf(CLOSED_PORT));
		// The JDK's default list exempts localhost, which would let offline requests still reach
		// the local server.
		System.setProperty("http.nonProxyHosts", "");
		if (type != null) {
			NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
					true, NetworkInfo.State.CONNECTED);
			ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
			cm.setNetworkInfo(type, info);
			// Registered both by type and as active, so a lookup by type and the active-network
			// query agree.
			cm.setActiveNetworkInfo(info);
		}
	}

	/** On Wi-Fi, with the screen size MainActivity records at start (other screens size views by it). */
	@Before
	public void onWifi() {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		MConstant.SCREEN_WIDHT = dm.widthPixels;
		MConstant.SCREEN_HEIGHT = dm.heightPixels;
	}

	/** The text the TextView id in parent shows. */
	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		// Searches the whole window, so any view the activity shows can be read.
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		// The condition is checked before any pumping, so one that already holds returns at once.
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting");
			}
			// Runs the tasks queued on the main looper, such as the results FinalHttp and
			// FinalBitmap post.
			shadowOf(Looper.getMainLooper()).idle();
			// Gives worker threads time to finish and post; the deadline is wall-clock time, not
			// looper time.
			Thread.sleep(20);
		}
	}

	/** A gallery app's provider: it only streams its pictures, with no DATA column giving a file. */
	public static class PictureProvider extends ContentProvider {
		/** The content URI such a gallery hands back for file; its stream reads the file. */
		static Uri picture(File file) {
			// Registers the provider under the test.gallery authority on every call; the URI's
			// path is the file's absolute path.
			Robolectric.setupContentProvider(PictureProvider.class, "test.gallery");
			Uri uri = Uri.parse("content://test.gallery" + file.getAbsolutePath());
			// Each open gets a new stream on the file, so the picture can be read any number of
			// times.
			shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
				try {
					return new FileInputStream(file);
				} catch (FileNotFoundException e) {
					throw new IllegalStateException(e);
				}
			});
			return uri;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Projection and selection are ignored: every query gives one row whose display name
			// is the URI's last segment, the file name.
			MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME });
			cursor.addRow(new Object[] { uri.getLastPathSegment() });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reports PNG, whatever the file holds.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes change nothing: insert gives no URI, and delete and update count zero rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** EventBus keeps its default instance, subscribers and sticky events across tests. */
	@After
	public void resetEventBus() throws Exception {
		Field field = EventBus.class.getDeclaredField("defaultInstance");
		field.setAccessible(true);
		// The next EventBus.getDefault() builds a new bus, so registrations and sticky panel
		// events from one test cannot reach the next.
		field.set(null, null);
	}
}
