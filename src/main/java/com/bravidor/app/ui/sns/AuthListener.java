/*
 * Callback for a third-party authorization, receiving an error code or the authorized user.
 */
package com.bravidor.app.ui.sns;

/**
 * 说明:第三方授权操作结果回调接口
 */
public interface AuthListener {
	
	public void onAuthError(int errorCode);
	
	public void onAuthSuccess(SNSUser user);
}
