package cn.com.pritalor.digital;

import android.app.Activity;

public class PriceActivity extends Activity {
}
