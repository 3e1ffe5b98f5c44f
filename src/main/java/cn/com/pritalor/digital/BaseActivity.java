package cn.com.pritalor.digital;

import android.app.Activity;

/**
 * Plain base of full-screen activities that set their own content view.
 */
public class BaseActivity extends Activity {
}
