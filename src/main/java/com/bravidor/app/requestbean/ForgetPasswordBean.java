/*
 * Request holder pairing a mobile number and validation code with a new password.
 */
package com.bravidor.app.requestbean;

public class ForgetPasswordBean {
    public String mobile;
    public String validateCode;
    public String newPassword;
}
