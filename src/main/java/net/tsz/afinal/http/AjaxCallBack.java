package net.tsz.afinal.http;

/**
 * 网络请求回调，FinalHttp 在主线程调用；子类只需复写用到的方法
 */
public abstract class AjaxCallBack<T> {

	/** 请求成功，t 为返回的文本 */
	public void onSuccess(T t) {
	}

	/** 请求失败：errorNo 为 HTTP 状态码（没有时为 0），strMsg 为返回内容或异常信息 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
