package cn.com.pritalor.digital;

import android.app.Activity;

public class MyInViCodeActivity extends Activity {
}
