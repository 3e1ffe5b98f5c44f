/*
 * Shows the customer-service page in the frag_userdeal layout, titled "客户服务", with the right title
 * button hidden. The WebView loads the string returned by SpHelper.getC() as a URL. The title menu
 * button calls toggleMenu on the host after casting it to MainActivity, so the fragment must be
 * hosted by that activity.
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
 * 客户服务页面
 *
 */
public class ServicerlFrag extends BaseFrag implements OnClickListener {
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
		((TextView) view.findViewById(R.id.frag_title_tv)).setText("客户服务");
		view.findViewById(R.id.frag_title_menu).setOnClickListener(this);
		view.findViewById(R.id.frag_title_right).setVisibility(View.GONE);
		tv = (TextView) view.findViewById(R.id.frag_userdeal_tv);
		webview = (WebView) view.findViewById(R.id.frag_userdeal_web);
		// The URL is read only while the view is built, so a new stored value shows only after the
		// view is created again.
		webview.loadUrl(new SpHelper(getActivity()).getC());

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
