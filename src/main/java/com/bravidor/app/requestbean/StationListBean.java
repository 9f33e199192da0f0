/*
 * Paged station search request. It combines name, area, a radius kept as a string and the
 * coordinates with filters held as integer lists and integer flag fields.
 */
package com.bravidor.app.requestbean;

import java.util.ArrayList;

public class StationListBean {
    public String stationName;
    public String areaId;//区域ID
    public ArrayList<Integer> equipmentTypes;
    public int hasAvaliable;
    public ArrayList<Integer> payChannels;//数组
    public String radius;
    public double latitude;
    public double longitude;
    public int orderType;
    public ArrayList<String> operatorIds;//数组
    public int pageNum;
    public int pageSize;
    public int isOpenToPublic;//是否向社会开放
    public int isOneKey;//是否支持一键启动
    public int isParkingFree;//是否停车免费
    public int isNewNantionalStandard;
}
