/*
 * Changes the password with two server calls through RegisSendService: first it sends a
 * verification code to the entered phone, then it posts the phone, the code and the new password.
 * The phone field starts with the saved phone. Both calls share the Callback base, which toasts
 * the server's failure text, so only their success handling differs.
 */
package cn.com.pritalor.digital;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.com.pritalor.digital.constant.MUrl;
import cn.com.pritalor.digital.internet.InterfaceCallback;
import cn.com.pritalor.digital.service.RegisSendService;
import cn.com.pritalor.digital.utils.SpHelper;

import net.tsz.afinal.http.AjaxParams;

/**
 * 修改密码：先向手机号发验证码，再凭验证码设置新密码。
 */
public class PassMoActivity extends ScrollBackActivity implements View.OnClickListener {
	private EditText mobile, code, pass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passmo);
		mobile = (EditText) findViewById(R.id.passmo_mobile);
		code = (EditText) findViewById(R.id.passmo_code);
		pass = (EditText) findViewById(R.id.passmo_pass);
		mobile.setText(new SpHelper(this).get("phone"));
		findViewById(R.id.frag_title_menu).setOnClickListener(this);
		findViewById(R.id.passmo_send).setOnClickListener(this);
		findViewById(R.id.passmo_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read before the switch, so even the back button builds these params; the values are
		// final because the success callback below uses them.
		final String phone = mobile.getText().toString().trim();
		// Not trimmed, unlike the phone and the code, so spaces count as part of the password.
		final String password = pass.getText().toString();
		AjaxParams params = new AjaxParams();
		params.put("mobile", phone);
		switch (v.getId()) {
		case R.id.frag_title_menu:
			finish();
			break;
		case R.id.passmo_send:
			if (TextUtils.isEmpty(phone)) {
				Toast("请输入手机号");
				break;
			}
			new RegisSendService(this).requestPost(this, 0, params, MUrl.SEND_CODE, new Callback() {
				@Override
				public void onSuccess(Object t) {
					Toast("验证码已发送");
				}
			});
			break;
		case R.id.passmo_ok:
			if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code.getText()) || TextUtils.isEmpty(password)) {
				Toast("请填写手机号、验证码和新密码");
				break;
			}
			params.put("code", code.getText().toString().trim());
			params.put("password", password);
			new RegisSendService(this).requestPost(this, 0, params, MUrl.CHANGE_PASSWORD, new Callback() {
				@Override
				public void onSuccess(Object t) {
					SpHelper sp = new SpHelper(PassMoActivity.this);
					// The saved password is updated only when the changed account is the one
					// stored as "id"; changing another number's password leaves the stored login
					// untouched.
					if (phone.equals(sp.get("id"))) {
						sp.put("pass", password);
					}
					Toast("密码修改成功");
					// The screen closes only on success, so after a failure the entered fields
					// stay for a retry.
					finish();
				}
			});
			break;
		default:
			break;
		}
	}

	/** Failures show the server's reason. */
	private abstract class Callback implements InterfaceCallback {
		@Override
		public void onFailed(int errorNo, String strMsg) {
			Toast(strMsg);
		}
	}
}
