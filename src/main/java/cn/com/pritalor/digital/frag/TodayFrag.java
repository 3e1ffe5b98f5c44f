package cn.com.pritalor.digital.frag;

import android.app.Fragment;

public class TodayFrag extends Fragment {
	public void setItemScroll(int position) {
	}
}
