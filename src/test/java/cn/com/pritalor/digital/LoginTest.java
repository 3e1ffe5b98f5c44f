/*
 * Tests LoginActivity and the account screens behind it. login builds the screen for a login type
 * (0 stores loginType mobile, 1 stores card), fills both fields and taps the button. account then
 * waits for UserInforFrag_New to take frame_acitivity_menu and drains the looper so its views are
 * filled. The tests check what a login stores in sp and shows, and refusals and the offline
 * notice. They also cover the avatar pick, crop and upload, a password change by SMS code, and the
 * invite screen. The last checks that logout clears the stored session and that the server no
 * longer accepts its token.
 */
package cn.com.pritalor.digital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.pritalor.digital.constant.MUrl;
import cn.com.pritalor.digital.frag.UserInforFrag_New;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Objects;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, the account screen, password change, invite code, logout. */
public class LoginTest extends AppTest {
	private static LoginActivity login(int type, String id, String pass) {
		Intent intent = new Intent().putExtra("type", type);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.login_account)).setText(id);
		((EditText) activity.findViewById(R.id.login_pass)).setText(pass);
		activity.findViewById(R.id.login_btn).performClick();
		return activity;
	}

	private static LoginActivity account(int type, String id, String pass) throws Exception {
		final LoginActivity activity = login(type, id, pass);
		// The login answer arrives in the background, and the fragment swap is the sign that it
		// succeeded.
		waitUntil(() -> activity.getFragmentManager().findFragmentById(R.id.frame_acitivity_menu) instanceof UserInforFrag_New);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void phoneLoginShowsAccount() throws Exception {
		LoginActivity activity = account(0, "13800000001", "123456");
		assertEquals("13800000001", text(activity, R.id.username));
		assertEquals("2024-06-01", text(activity, R.id.orderdate));
		assertEquals("mobile", sp.get("loginType"));
		assertFalse(TextUtils.isEmpty(sp.get("access_token")));
		assertEquals("2024-05-01", sp.get("start"));
		// expired on the stand-in: login makes no subscriber
		assertFalse(sp.getBoolean("vip"));
		assertTrue(sp.isLogin());
	}

	@Test
	public void cardLoginShowsAccount() throws Exception {
		// no IMEI under Robolectric: the device id is the ANDROID_ID
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		LoginActivity activity = account(1, "88000001", "654321");
		assertEquals("88000001", text(activity, R.id.username));
		assertEquals("2024-12-31", text(activity, R.id.orderdate));
		assertEquals("card", sp.get("loginType"));
		assertEquals("C2001", sp.get("user_code"));
		// The device id is stored under the divice key.
		assertEquals("a1b2c3d4e5f60718", sp.get("divice"));
		// logged in: LoginActivity opens on the account screen
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("88000001", text(again, R.id.username));
	}

	@Test
	public void emptyFieldAndWrongPasswordAreRefused() throws Exception {
		// An empty account is refused at once with a toast. A wrong password and an unknown card
		// need the server's answer, hence waitUntil.
		login(0, "", "123456");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		LoginActivity activity = login(0, "13800000001", "000000");
		waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		login(1, "99999999", "654321");
		waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		// None of the refused logins stored id or end.
		assertNull(sp.get("id"));
		assertNull(sp.get("end"));
		assertNotNull(activity.findViewById(R.id.login_btn));
	}

	@Test
	public void offlineWithNothingSavedLoginShowsTheNotice() throws Exception {
		setNetwork(null);
		for (int type = 0; type < 2; type++) {
			LoginActivity activity = login(type, "13800000001", "123456");
			// Offline, the toast comes straight from the tap. The loop checks both login types,
			// and the screen stays open each time.
			assertEquals("当前没有网络连接!", ShadowToast.getTextOfLatestToast());
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(activity.isFinishing());
		}
		assertNull(sp.get("id"));
	}

	@Test
	public void avatarUploadShowsNewFace() throws Exception {
		LoginActivity activity = account(0, "13800000001", "123456");
		activity.findViewById(R.id.user_icon_rel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		ShadowActivity shadow = shadowOf(activity);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picked = new File(MainActivity.SD_PATH, "picked.png");
		// Answering the pick with a file Uri leads the screen to start a crop for result.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// No cropper runs under Robolectric, so the test writes an 80 by 80 PNG to the output path
		// the crop intent asked for before answering it.
		try (FileOutputStream file = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file);
		}
		// the login may already have given the face of an earlier upload: wait for this one's
		String before = sp.get("face");
		shadow.receiveResult(crop, Activity.RESULT_OK, null);
		ImageView face = activity.findViewById(R.id.face_imageView);
		waitUntil(() -> {
			// Each poll first gives the main looper time for the upload result and the image load.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			return !Objects.equals(before, sp.get("face")) && face.getDrawable() != null;
		});
		// The new face URL lies under the host's face folder and begins with the account.
		assertTrue(sp.get("face").startsWith(MUrl.HOST + "face/13800000001"));
		// a gallery that gives no file path: its picture goes to the cropper as it came
		activity.findViewById(R.id.user_icon_rel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		pick = shadow.getNextStartedActivityForResult().intent;
		Uri content = PictureProvider.picture(picked);
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(content));
		// A Uri with no file path is handed to the crop intent unchanged.
		assertEquals(content, shadow.getNextStartedActivityForResult().intent.getData());
	}

	@Test
	public void passwordChangeNeedsTheCode() throws Exception {
		PassMoActivity activity = Robolectric.buildActivity(PassMoActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.passmo_mobile)).setText("13800000002");
		activity.findViewById(R.id.passmo_send).performClick();
		// The code was sent once the server has recorded one for that number.
		waitUntil(() -> server.lastCode("13800000002") != null);
		((EditText) activity.findViewById(R.id.passmo_pass)).setText("abc123");
		((EditText) activity.findViewById(R.id.passmo_code)).setText("0000000");
		// A wrong code gives an error toast and leaves the screen open. The code the server
		// recorded then finishes it.
		activity.findViewById(R.id.passmo_ok).performClick();
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		((EditText) activity.findViewById(R.id.passmo_code)).setText(server.lastCode("13800000002"));
		activity.findViewById(R.id.passmo_ok).performClick();
		waitUntil(activity::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void inviteScreenShowsCodeAndShares() throws Exception {
		LoginActivity account = account(0, "13800000001", "123456");
		account.findViewById(R.id.invi_code).performClick();
		Intent intent = shadowOf(account).getNextStartedActivity();
		// The intent started by the invite button is used to build MyInViCodeActivity, so it gets
		// the same extras.
		MyInViCodeActivity activity = Robolectric.buildActivity(MyInViCodeActivity.class, intent).setup().get();
		assertEquals("A1001", text(activity, R.id.invi_code_tv));
		assertEquals("1人", text(activity, R.id.invi_num_tv));
		activity.findViewById(R.id.invi_share).performClick();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutClearsEverything() throws Exception {
		LoginActivity activity = account(0, "13800000001", "123456");
		String token = sp.get("access_token");
		sp.addShouCang("25060301");
		activity.findViewById(R.id.login_quit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.loginout_ok).performClick();
		// Logout starts LoginActivity again and finishes this instance.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// Every key that a login writes must now be empty.
		for (String key : new String[] {"id", "phone", "divice", "pass", "time", "start", "end", "face", "user_code",
				"invite_num", "loginType", "access_token"}) {
			assertTrue(key, TextUtils.isEmpty(sp.get(key)));
		}
		assertFalse(sp.getBoolean("vip"));
		assertFalse(sp.isLogin());
		// Favourites are cleared along with the account.
		assertTrue(TextUtils.isEmpty(sp.getShouCang()));
		// the stand-in ended the session: the old token no longer works (a PUT without a face changes nothing)
		waitUntil(() -> {
			HttpURLConnection c = (HttpURLConnection) new URL(MUrl.UPLOAD_ICON).openConnection();
			c.setRequestMethod("PUT");
			c.setRequestProperty("Access-Token", token);
			c.setRequestProperty("Mobile", "13800000001");
			return new String(c.getInputStream().readAllBytes(), "UTF-8").contains("登录已失效");
		});
	}
}
