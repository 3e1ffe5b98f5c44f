/*
 * Hosts the settings screen: onCreate places a SettingFrag in the frame_acitivity_menu container
 * and, if the intent carries an "open_app_ui" code, opens one sub-screen on top of it. Codes B5 to
 * B8 open the theme, text size, user agreement and customer service screens; any other code opens
 * nothing.
 */
package cn.com.pritalor.digital;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import cn.com.pritalor.digital.frag.SettingFrag;

/***
 * 设置界面
 *
 */
public class SettingActivity extends  DownloadBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SettingFrag newFragment = new SettingFrag();
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.frame_acitivity_menu, newFragment);
		transaction.commit();
		// The null check must come first, because a switch on a null String throws
		// NullPointerException.
		if (getIntent().getStringExtra("open_app_ui") != null) {
			Intent intent = null;
			switch (getIntent().getStringExtra("open_app_ui")) {
			case "B5":// 主题设置
				intent = new Intent(SettingActivity.this, ThemeActivity.class);
				startActivity(intent);
				break;
			case "B6":// 字体设置
				intent = new Intent(SettingActivity.this,
						TextSizeActivity.class);
				startActivity(intent);
				break;
			case "B7":// 用户协议
				intent = new Intent(SettingActivity.this, UserDealAct.class);
				startActivity(intent);
				break;
			case "B8":// 客户服务
				intent = new Intent(SettingActivity.this, ServiceAct.class);
				startActivity(intent);
				break;

			default:
				break;
			}

		}

	}
	@Override
	public int getContentLayout() {
		return R.layout.activity_menu;
	}
}
