/*
 * Hosts HistoryFrag and binds to MainSettingRefreshAidlService. When the binding connects, it
 * keeps the AIDL proxy and calls the fragment's serviceConnected, and the fragment can then fetch
 * data through aidl. The binding made in onCreate is released in onDestroy.
 */
package cn.com.pritalor.digital;

import aidl.IMainSettingRefreshAidlInterface;

import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.com.pritalor.digital.androidService.MainSettingRefreshAidlService;
import cn.com.pritalor.digital.frag.HistoryFrag;

public class HistoryActivity extends DownloadBaseActivity {
	private HistoryFrag newFragment;
	private IMainSettingRefreshAidlInterface mMyAIDL;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		newFragment = new HistoryFrag();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.frame_acitivity_menu, newFragment);
		transaction.commit();
		Intent intent = new Intent(this, MainSettingRefreshAidlService.class);
		bindService(intent, mServiceConnection, BIND_AUTO_CREATE);
	}

	@Override
	public int getContentLayout() {
		return R.layout.activity_menu;
	}

	/**
	 * Connection callbacks arrive after onCreate returns, so newFragment is already set when
	 * serviceConnected is called.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e("tag", "onServiceConnected");
			mMyAIDL = IMainSettingRefreshAidlInterface.Stub.asInterface(service);
			newFragment.serviceConnected();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.e("tag", "onServiceDisconnected");
			// After a disconnect, aidl calls fail until the service reconnects.
			mMyAIDL = null;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(mServiceConnection);
	}

	/**
	 * Forwards time and pageSize to mainSettingRefresh and returns the reply. It returns null on a
	 * RemoteException. Before the service connects, mMyAIDL is null and the call throws a
	 * NullPointerException.
	 */
	public String aidl(String time, int pageSize) {
		String s = null;
		try {
			s = mMyAIDL.mainSettingRefresh(time, pageSize);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return s;
	}
}
