/*
 * Shows the stored account id and a start-end validity range read from SpHelper. The title button
 * opens the host MainActivity's menu. The exit button clears the stored login keys and sets vip to
 * false.
 */
package cn.com.pritalor.digital.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.pritalor.digital.MainActivity;
import cn.com.pritalor.digital.R;
import cn.com.pritalor.digital.utils.SpHelper;

public class UserInforFrag extends BaseFrag implements View.OnClickListener {
	SpHelper sp = null;
	private TextView tvAccount;
	private TextView tvDate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_userinfor, null);
		initView(view);
		return view;
	}

	private void initView(View _view) {
		tvAccount = (TextView) _view.findViewById(R.id.frag_userinfor_account);
		tvDate = (TextView) _view.findViewById(R.id.frag_userinfor_date);
		_view.findViewById(R.id.frag_title_menu).setOnClickListener(this);
		_view.findViewById(R.id.frag_userinfor_exit).setOnClickListener(this);
		// The field is assigned here, so onClick's exit branch depends on initView having already
		// run from onCreateView.
		sp = new SpHelper(getActivity());
		tvAccount.setText(sp.get("id"));
		// Start and end are joined with a single hyphen. Each side shows whatever sp.get returns
		// for its key.
		tvDate.setText(sp.get("start") + "-" + sp.get("end"));
	}

	private void request() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frag_title_menu:
			((MainActivity) getActivity()).toggleMenu(v);
			break;
		case R.id.frag_userinfor_exit:
			// Exit only resets preferences. The labels already on screen are not refreshed, and no
			// other screen is opened.
			sp.put("id", null);
			sp.put("start", null);
			sp.put("end", null);
			sp.put("vip", false);
			break;

		default:
			break;
		}
	}
}
