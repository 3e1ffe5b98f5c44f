/*
 * Base for the app's fragments, giving each one a single call for a short Toast on its hosting
 * activity.
 */
package cn.com.pritalor.digital.frag;

import android.app.Fragment;
import android.widget.Toast;

public class BaseFrag extends Fragment {
	public void Toast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
}
