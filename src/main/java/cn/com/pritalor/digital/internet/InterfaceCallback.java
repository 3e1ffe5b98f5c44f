package cn.com.pritalor.digital.internet;

/**
 * 网络请求返回的回调接口
 */
public interface InterfaceCallback {
	public void onSuccess(Object t);

	/**
	 * errorNo may be an HTTP library code, a server result code, or -1 when a service got no
	 * response.
	 */
	public void onFailed(int errorNo, String strMsg);
}
