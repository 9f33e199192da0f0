/*
 * Request holder for profile changes such as a new mobile, name or password, with the old password
 * and a code.
 */
package com.bravidor.app.requestbean;

public class UserInfoBean {
    public String newMobile;
    public String oldPassword;
    public String validateCode;
    public String newUserName;
    public String newPassword;
}
