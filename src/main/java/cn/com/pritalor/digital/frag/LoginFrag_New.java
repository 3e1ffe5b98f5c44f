/*
 * Login screen with a mobile or card tab. A login chains three requests, each started only from
 * the previous one's success: a device check, then the login itself with the account sent under
 * the key named by loginType, then a user check. Only after all three are the credentials, token
 * and subscription state written to SpHelper. An EventBus event is then posted and this fragment
 * is replaced by the account screen. A failure at any step ends the chain with a toast from the
 * shared Callback.
 */
package cn.com.pritalor.digital.frag;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.pritalor.digital.MainActivity;
import cn.com.pritalor.digital.R;
import cn.com.pritalor.digital.bean.CheckUnique;
import cn.com.pritalor.digital.bean.EventBusMainBean;
import cn.com.pritalor.digital.bean.VertificateBean;
import cn.com.pritalor.digital.constant.MUrl;
import cn.com.pritalor.digital.internet.InterfaceCallback;
import cn.com.pritalor.digital.service.CheckService;
import cn.com.pritalor.digital.service.CheckUni;
import cn.com.pritalor.digital.service.LoginService;
import cn.com.pritalor.digital.utils.SpHelper;
import cn.com.pritalor.digital.utils.Utils;

import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 登录：type 0 先显示手机号登录（loginType "mobile"），1 先显示卡号登录（"card"）。设备校验、登录、用户校验都通过后
 * 才保存账号，然后换成个人中心。
 */
public class LoginFrag_New extends BaseFrag implements View.OnClickListener {
	/**
	 * Read only in onCreateView, so it must be set before the view is created. Any value other
	 * than 1 opens on the mobile tab.
	 */
	public int type;
	/**
	 * Passed on to the account fragment. It also decides whether closing this screen starts
	 * MainActivity with the backMain extra.
	 */
	private boolean backMain;
	private EditText account, pass;
	private TextView mobileTab, cardTab;
	/**
	 * Always "mobile" or "card". It doubles as the login request's parameter name and is stored as
	 * loginType.
	 */
	private String loginType;

	public void setBackMain(boolean backMain) {
		this.backMain = backMain;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_login_new, null);
		account = (EditText) view.findViewById(R.id.login_account);
		pass = (EditText) view.findViewById(R.id.login_pass);
		mobileTab = (TextView) view.findViewById(R.id.login_mobile);
		cardTab = (TextView) view.findViewById(R.id.login_card);
		mobileTab.setOnClickListener(this);
		cardTab.setOnClickListener(this);
		view.findViewById(R.id.login_btn).setOnClickListener(this);
		view.findViewById(R.id.frag_title_menu).setOnClickListener(this);
		showForm(type == 1 ? "card" : "mobile");
		return view;
	}

	private void showForm(String loginType) {
		this.loginType = loginType;
		boolean mobile = "mobile".equals(loginType);
		account.setHint(mobile ? "请输入手机号" : "请输入卡号");
		mobileTab.setTextColor(mobile ? getResources().getColor(R.color.default_pic) : 0xFF333333);
		cardTab.setTextColor(mobile ? 0xFF333333 : getResources().getColor(R.color.default_pic));
	}

	/** The account screen that follows a login; it keeps backMain. */
	public UserInforFrag_New accountFrag() {
		UserInforFrag_New frag = new UserInforFrag_New();
		frag.setBackMain(backMain);
		return frag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_mobile:
			showForm("mobile");
			break;
		case R.id.login_card:
			showForm("card");
			break;
		case R.id.frag_title_menu:
			if (backMain) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				intent.putExtra("backMain", true);
				startActivity(intent);
			}
			getActivity().finish();
			break;
		case R.id.login_btn:
			// The account is trimmed but the password is sent exactly as typed.
			String id = account.getText().toString().trim();
			String password = pass.getText().toString();
			if (TextUtils.isEmpty(id)) {
				// Reuses the hint as the message, so it names whichever field the active tab asks
				// for.
				Toast(account.getHint().toString());
			} else if (TextUtils.isEmpty(password)) {
				Toast("请输入密码");
			} else {
				checkDevice(id, password);
			}
			break;
		default:
			break;
		}
	}

	/** 设备唯一性校验；没有IMEI（无电话功能或无权限）时用ANDROID_ID。 */
	private void checkDevice(final String id, final String password) {
		String imei = null;
		try {
			imei = new Utils().getImei(getActivity());
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		// This one device string is sent to the device check and the login, and it is stored
		// afterwards, so all three use the same value.
		final String divice = !TextUtils.isEmpty(imei) ? imei : Settings.Secure.getString(
				getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
		AjaxParams params = new AjaxParams();
		params.put("id", id);
		params.put("device", divice);
		new CheckUni().requestGet(getActivity(), 0, params, MUrl.CHECK_DEVICE, new Callback() {
			@Override
			public void onSuccess(Object o) {
				CheckUnique bean = (CheckUnique) o;
				// Only a success of 1 goes on to log in. Any other value shows errinfo and stops.
				if (bean.getSuccess() == 1) {
					login(id, password, divice);
				} else {
					Toast(bean.getErrinfo());
				}
			}
		});
	}

	private void login(final String id, final String password, final String divice) {
		// Copied into a final local so a tab switch while requests are in flight cannot change the
		// parameter key or the stored loginType.
		final String type = loginType;
		AjaxParams params = new AjaxParams();
		// The key is the tab name, so a card login sends card=<id> and a mobile login sends
		// mobile=<id>.
		params.put(type, id);
		params.put("password", password);
		params.put("device", divice);
		new LoginService(getActivity()).requestPost(getActivity(), 0, params, MUrl.LOGIN, new Callback() {
			@Override
			public void onSuccess(Object o) {
				// The login reply is kept for the inner callback. Its access_token, face and
				// invite_num are saved only if the user check also succeeds.
				final JSONObject data = (JSONObject) o;
				AjaxParams check = new AjaxParams();
				check.put("id", id);
				new CheckService().requestGet(getActivity(), 0, check, MUrl.CHECK_USER, new Callback() {
					@Override
					public void onSuccess(Object o) {
						VertificateBean bean = (VertificateBean) o;
						SpHelper sp = new SpHelper(getActivity());
						// vip is true exactly when isExpire is 0.
						sp.put("vip", bean.getIsExpire() == 0);
						sp.put("time", bean.getExpireTime());
						sp.put("divice", divice);
						// The phone is saved only for mobile logins; card logins store an empty
						// string.
						sp.put("phone", "mobile".equals(type) ? id : "");
						sp.put("pass", password);
						sp.put("loginType", type);
						sp.put("access_token", data.optString("access_token"));
						sp.put("face", data.optString("face"));
						sp.put("invite_num", data.optString("invite_num"));
						// This id is what HistoryFrag later sends as uid with favourites requests.
						sp.put("id", id);
						EventBus.getDefault().post(new EventBusMainBean(6));
						getFragmentManager().beginTransaction()
								.replace(R.id.frame_acitivity_menu, accountFrag()).commit();
					}
				});
			}
		});
	}

	/** Failures show their reason. */
	private abstract class Callback implements InterfaceCallback {
		@Override
		public void onFailed(int errorNo, String strMsg) {
			Toast(strMsg);
		}
	}
}
