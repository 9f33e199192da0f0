/*
 * Serializable request that binds a third-party open id and type to a verified mobile number.
 */
package com.bravidor.app.requestbean;

import java.io.Serializable;

public class ThirdBindBean implements Serializable {
    public String openId;
    public int openType;
    public String mobile;//手机号
    public String validateCode;//验证码
}
