package cn.com.pritalor.digital.androidService;

import aidl.IMainSettingRefreshAidlInterface;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MainSettingRefreshAidlService extends Service {
	private final IMainSettingRefreshAidlInterface.Stub binder = new IMainSettingRefreshAidlInterface.Stub() {
		@Override
		public String mainSettingRefresh(String time, int pageSize) {
			return null;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
