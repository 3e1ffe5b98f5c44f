package cn.com.pritalor.digital.utils;

public class DownloadUtils {
	public interface DownloadImageCallBack {
		void success(String result);

		void fail(String result);
	}
}
