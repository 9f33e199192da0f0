/*
 * Serializable request naming a mobile number and the kind of validation code wanted.
 */
package com.bravidor.app.requestbean;

import java.io.Serializable;

public class SendValidateCodeBean implements Serializable {
    public String mobile;
    public String validateCodeType;//发送验证码类型
}
