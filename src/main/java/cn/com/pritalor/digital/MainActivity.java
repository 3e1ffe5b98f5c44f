package cn.com.pritalor.digital;

import android.view.View;

public class MainActivity extends DownloadBaseActivity {
	public static String SD_PATH;

	@Override
	public int getContentLayout() {
		return R.layout.activity_menu;
	}

	public void toggleMenu(View v) {
	}

	public void shwoOrder() {
	}
}
