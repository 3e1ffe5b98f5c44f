package cn.com.pritalor.digial.frag.newli;

import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

public class PreViewFrag extends Fragment {
	public static View content_null;
	public static TextView content_null_text;
	public static View lv;
	public static View all;
}
