/*
 * Login host screen that configures LoginFrag_New from the intent extras "backMain" and "type". It
 * then places either that fragment or its account fragment into the frame, depending on the stored
 * login state.
 */
package cn.com.pritalor.digital;

import android.app.FragmentTransaction;
import android.os.Bundle;

import cn.com.pritalor.digital.frag.LoginFrag_New;
import cn.com.pritalor.digital.utils.SpHelper;

public class LoginActivity extends DownloadBaseActivity {

	public LoginFrag_New newFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		newFragment = new LoginFrag_New();
		// "backMain" is forwarded only when true. Absent or false leaves the fragment's default.
		if (getIntent().getBooleanExtra("backMain", false))
			newFragment.setBackMain(true);
		// A missing "type" extra gives 0.
		newFragment.type = getIntent().getIntExtra("type", 0);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// A reader already logged in gets the account screen.
		transaction.replace(R.id.frame_acitivity_menu, new SpHelper(this).isLogin() ? newFragment.accountFrag() : newFragment);
		transaction.commit();
	}

	@Override
	public int getContentLayout() {
		return R.layout.activity_menu;
	}

}
