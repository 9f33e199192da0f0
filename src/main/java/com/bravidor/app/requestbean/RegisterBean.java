/*
 * Serializable registration request holding mobile number, password and validation code fields.
 */
package com.bravidor.app.requestbean;

import java.io.Serializable;

public class RegisterBean implements Serializable {
    public String mobile;//手机号
    public String password;//密码
    public String validateCode;//验证码
}
