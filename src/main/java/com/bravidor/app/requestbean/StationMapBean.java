/*
 * Map station search request that combines filter lists and integer flags with a centre point, a
 * float search radius and a float aggregation level.
 */
package com.bravidor.app.requestbean;

import java.util.ArrayList;

public class StationMapBean {
    public String stationName;
    public ArrayList<Integer> equipmentTypes;//设备类型
    public int hasAvaliable;//是否可用
    public int isOneKey;//是否一键
    public int isParkingFree;//是否停车免费
    public int isOpenToPublic;//是否向社会开放
    public int isPaySupported;//是否支持支付
    public ArrayList<Integer> payChannels;//数组
    public ArrayList<String> operatorIds;//数组
    public double latitude;
    public double longitude;
    public int isNewNantionalStandard;
    public float radius;//搜索半径
    public float aggregationLevel;//聚合级别
}
