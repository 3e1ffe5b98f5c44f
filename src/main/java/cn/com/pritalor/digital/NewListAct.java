package cn.com.pritalor.digital;

import android.app.Activity;

public class NewListAct extends Activity {
}
