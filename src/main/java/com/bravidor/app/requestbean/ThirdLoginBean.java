/*
 * Serializable third-party login request carrying open id and type, plus avatar, nickname and
 * gender.
 */
package com.bravidor.app.requestbean;

import java.io.Serializable;

public class ThirdLoginBean implements Serializable {
    public String openId;
    public int openType;
    public String avatarUrl;
    public String nickname;
    public int gender;
}
