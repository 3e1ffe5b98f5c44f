/*
 * Opens the purchase page for one plan in an in-app WebView. The plan from the "type" extra and
 * the saved "id" are passed as query parameters, and the title menu closes the screen.
 */
package cn.com.pritalor.digital;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.pritalor.digital.constant.MUrl;
import cn.com.pritalor.digital.utils.SpHelper;

/**
 * 购买订阅：服务器上该套餐（"type" = 套餐 id）的购买页面，账号为登录的手机号
 */
public class OrderWebActivity extends ScrollBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_web);
		findViewById(R.id.frag_title_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.order_web);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(MUrl.ORDER_WEB + "?type=" + getIntent().getStringExtra("type")
				+ "&id=" + new SpHelper(this).get("id"));
	}
}
