package com.bravidor.app.requestbean;

import java.io.Serializable;

public class PileDetailBean implements Serializable {
    public String qrCode;//二维码
    public String deviceCode;//设备 编号
    public String operatorId;//运营商id
    public String mobile;//手机
}
