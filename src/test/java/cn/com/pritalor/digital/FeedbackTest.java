/*
 * Tests the feedback screen FanKuiActivity for a logged-in user. The text is kept to 140
 * characters with a counter, and a category and a picture are chosen. The picture is picked
 * through ACTION_PICK and previewed in PhotoAvtivity. The checks cover what the screen posts to
 * the server, including the picture as base64 in the pic field. open stores a login in sp before
 * building the screen. The pick is answered through ShadowActivity, and send taps the send button
 * and returns the latest toast.
 */
package cn.com.pritalor.digital;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends AppTest {
	/**
	 * Compared byte for byte with the server's decoded pic field, so the picked file must be sent
	 * exactly as stored.
	 */
	private final byte[] picture = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
	private FanKuiActivity activity;
	private ShadowActivity shadow;

	@Before
	public void open() {
		// as a login stores it: feedback is reached logged in only
		sp.put("id", "13800000001");
		sp.put("access_token", "t1");
		activity = Robolectric.buildActivity(FanKuiActivity.class).setup().get();
		shadow = shadowOf(activity);
	}

	/**
	 * Taps the picture and answers the gallery with a picture file. Robolectric's legacy graphics
	 * can't decode a file through ImageDecoder (ImageView.setImageURI), so the file is written
	 * after the screen has tried to show it.
	 */
	private void pickPicture() throws Exception {
		File file = new File(activity.getCacheDir(), "picked.png");
		activity.findViewById(R.id.suggest_image).performClick();
		// The tap must have started a pick for result. Its request intent is reused to deliver the
		// reply.
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(picture);
		}
	}

	private String send() {
		activity.findViewById(R.id.fankui_up).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aDragFromTheLeftEdgeClosesTheScreen() {
		View decor = activity.getWindow().getDecorView();
		float x = decor.getWidth() / 2f;
		// A press at x 5, on the left edge, then a move to mid-width and a release counts as a
		// swipe that finishes the activity.
		decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 200, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, 200, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, 200, 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void feedbackWithAPictureReachesTheServer() throws Exception {
		// Two characters plus 150 fill characters is 152 in all. The counter reads 0/140 and the
		// server gets only the first 140, so the field stops at its limit.
		String text = "版面" + new String(new char[150]).replace('\0', '好');
		((EditText) activity.findViewById(R.id.editText)).setText(text);
		assertEquals("0/140", text(activity, R.id.word_size));
		// This category goes to the server as cat_id 2.
		activity.findViewById(R.id.jubao_tv).performClick();
		pickPicture();
		send();
		waitUntil(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> sent = server.lastFeedback();
		assertEquals(text.substring(0, 140), sent.get("content"));
		assertEquals("2", sent.get("cat_id"));
		// The account stored in sp at open is sent as Mobile.
		assertEquals("13800000001", sent.get("Mobile"));
		assertArrayEquals(picture, Base64.decode(sent.get("pic"), Base64.DEFAULT));
	}

	@Test
	public void aPictureFromAGalleryWithoutFilePathsIsSent() throws Exception {
		((EditText) activity.findViewById(R.id.editText)).setText("图片看不清");
		File file = new File(activity.getFilesDir(), "gallery.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(picture);
		}
		activity.findViewById(R.id.suggest_image).performClick();
		try {
			shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().setData(PictureProvider.picture(file)));
		} catch (RuntimeException e) {
			// the picture is kept; only showing it fails: Robolectric's legacy graphics can't open a
			// picture file through ImageDecoder
			assertTrue(Arrays.toString(e.getStackTrace()).contains("ImageView.setImageURI"));
		}
		send();
		waitUntil(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(picture, Base64.decode(server.lastFeedback().get("pic"), Base64.DEFAULT));
	}

	@Test
	public void anEmptyTextOrAPictureDeletedInThePreviewIsRefused() throws Exception {
		// Text is checked before the picture, so an empty form gets the text prompt first.
		assertEquals("请描述您的问题", send());
		((EditText) activity.findViewById(R.id.editText)).setText("图片看不清");
		assertEquals("请上传图片", send());
		pickPicture();
		// With a picture chosen, tapping it opens the preview instead of the gallery.
		activity.findViewById(R.id.suggest_image).performClick();
		Intent preview = shadow.getNextStartedActivityForResult().intent;
		PhotoAvtivity photo = Robolectric.buildActivity(PhotoAvtivity.class, preview).setup().get();
		assertTrue(((ImageView) photo.findViewById(R.id.photo_image)).getDrawable() != null);
		photo.findViewById(R.id.photo_delete).performClick();
		assertTrue(photo.isFinishing());
		// The preview's result is fed back as if it had returned. After the delete the screen
		// holds no picture, so sending is refused and the next tap opens the gallery again.
		shadow.receiveResult(preview, shadowOf(photo).getResultCode(), null);
		assertEquals("请上传图片", send());
		activity.findViewById(R.id.suggest_image).performClick();
		assertEquals(Intent.ACTION_PICK, shadow.getNextStartedActivityForResult().intent.getAction());
	}
}
