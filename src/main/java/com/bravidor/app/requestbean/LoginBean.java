/*
 * Serializable holder for login name, password, validation code and captcha as public fields.
 */
package com.bravidor.app.requestbean;

import java.io.Serializable;

public class LoginBean implements Serializable {
    public String loginName;
    public String password;
    public String validateCode;
    public String captcha;
}
