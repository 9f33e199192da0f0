/*
 * Serializable record of a logged-in user's phone, names, avatar and session token.
 */
package com.bravidor.app.globe;

import java.io.Serializable;

public class LoginUser implements Serializable {
	// 手机号
	public String phone;
	// 用户名
	public String userName;
	// 登录名
	public String loginName;
	// 用户头像
	public String userAvatar;
	// 令牌
	public String sessionId;

}
