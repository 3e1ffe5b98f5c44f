/*
 * Shows the user-agreement page: inflates frag_userdeal, titles it "用户协议", hides the right title
 * button and loads the string from SpHelper.getB() into the WebView as a URL. The title menu
 * button casts the host to MainActivity and calls toggleMenu, so the fragment needs that host.
 */
package cn.com.pritalor.digital.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.pritalor.digital.MainActivity;
import cn.com.pritalor.digital.R;
import cn.com.pritalor.digital.utils.SpHelper;

/**
 * 用户协议页面
 *
 */
public class UserDealFrag extends BaseFrag implements OnClickListener {
	private TextView tv;
	private WebView webview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_userdeal, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		((TextView) view.findViewById(R.id.frag_title_tv)).setText("用户协议");
		view.findViewById(R.id.frag_title_menu).setOnClickListener(this);
		view.findViewById(R.id.frag_title_right).setVisibility(View.GONE);
		tv = (TextView) view.findViewById(R.id.frag_userdeal_tv);
		webview = (WebView) view.findViewById(R.id.frag_userdeal_web);
		// Prints the same stored value that the next line loads to standard output, reading it
		// through a second SpHelper.
		System.out.println("url11111111111111"+new SpHelper(getActivity()).getB());
		webview.loadUrl(new SpHelper(getActivity()).getB());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frag_title_menu:
			((MainActivity) getActivity()).toggleMenu(v);
			break;

		default:
			break;
		}
	}
}
