/*
 * Receives the outcome of binding a third-party account: an error code and message, or a session
 * id with the user.
 */
package com.bravidor.app.ui.sns;

public interface MyWeiboListener {

	public void onFailure(int code, String message);

	/**
	 * @param sessionId
	 *            登录返回的sessionId
	 */
	public void onSuccess(String sessionId, String message, SNSUser user);

}
