/*
 * Full-screen guide screen whose background is chosen by the numeric flags of the launching
 * intent: 1 or 2 pick one of two images, and any other value keeps the layout's own background. On
 * open it shows a dialog when Wi-Fi is not active. onClick closes the screen, and with flag 1 it
 * first sets result code 10 with "isSceond" set to "false".
 */
package cn.com.pritalor.digital;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pritalor.digital.utils.Utils;

public class FingerAct extends BaseActivity {

	int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title window feature must be requested before content is set, so these calls come
		// before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_finger);
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll);
		// The intent's flags field is read as a plain selector value, not as a set of launch
		// flags.
		flag = getIntent().getFlags();
		if (flag == 1) {
			layout.setBackgroundResource(R.drawable.finger1);
		} else if (flag == 2) {
			layout.setBackgroundResource(R.drawable.finger2);
		}

		showDialogWifi();
	}

	public void onClick(View v) {
		if (flag == 1) {
			Intent i = new Intent(this, MainActivity.class);
			i.putExtra("isSceond", "false");
			setResult(10, i);
			finish();
		} else
			finish();
	}

	private void showDialogWifi() {
		// Both dialog buttons only dismiss it. Nothing else changes whichever one is tapped.
		if (!Utils.isWifiActive(getApplicationContext())) {
			final AlertDialog alertDialog = new AlertDialog.Builder(this)
					.create();
			alertDialog.show();
			Window window = alertDialog.getWindow();
			window.setContentView(R.layout.dialog_wifi);
			TextView wifiOk = (TextView) window
					.findViewById(R.id.wifi_ok);
			TextView wifiCancel = (TextView) window
					.findViewById(R.id.wifi_cancle);
			wifiCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});

			wifiOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
		}

	}

	@Override
	protected void onDestroy() {
		// Swaps in an empty view so the inflated layout and its background drawables are detached
		// from the window before destruction.
		this.setContentView(new View(getApplicationContext()));
		super.onDestroy();
	}

}
