package com.bravidor.app.ui.sns;

public interface MyWeiboListener {

	/**
	 * code is the server's non-zero response code, and message is its text.
	 */
	public void onFailure(int code, String message);

	/**
	 * @param data
	 *            登录返回的sessionId
	 */
	public void onSuccess(String data, String message, SNSUser user);

}
