/*
 * Success and failure callbacks; a failure carries the throwable, an error number and a message.
 */
package net.tsz.afinal;

public interface InterfaceCallBack {
	void OnSuccess(Object t);

	void OnFailed(Throwable t, int errorNo, String strMsg);
}
