/*
 * Shows the saved invite code and invited-user count from SpHelper, closes on the title menu, and
 * on the share button shares a text built from the saved share description plus the invite code.
 * Every value is read from SpHelper when it is used, so the screen shows only what was already
 * stored.
 */
package cn.com.pritalor.digital;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.pritalor.digital.utils.SpHelper;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;

/**
 * 我的邀请码：显示邀请码和已邀请人数，并用配置里的分享文字分享邀请。
 */
public class MyInViCodeActivity extends ScrollBackActivity implements View.OnClickListener {
	/**
	 * Kept as a field because onClick reads the share texts and the invite code from it after
	 * onCreate has finished.
	 */
	private SpHelper sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invicode);
		sp = new SpHelper(this);
		((TextView) findViewById(R.id.invi_code_tv)).setText(sp.get("user_code"));
		((TextView) findViewById(R.id.invi_num_tv)).setText(sp.get("invite_num") + "人");
		findViewById(R.id.frag_title_menu).setOnClickListener(this);
		findViewById(R.id.invi_share).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.frag_title_menu) {
			finish();
			return;
		}
		// The invite link is the app's about page (config extra_a_url).
		UMShareAPI.get(this).share(this, sp.get("share_title"),
				sp.get("share_desc") + " 邀请码：" + sp.get("user_code"), sp.getA(), new UMShareListener() {
					@Override
					public void onResult(String url) {
						// Only a successful share is reported.
						Toast("分享成功");
					}
				});
	}
}
