package com.bravidor.app.bean;

import java.io.Serializable;

/**
 * 充电桩详情页
 */
public class StationDetail implements Serializable {
	/**
	 * isFavorite and isPaySupported are ints rather than booleans; the BD coordinates are kept
	 * beside the plain ones.
	 */
	public String stationId;// 电站id
	public String operatorId;// 运营商id
	public String operatorLogo;// 运营商logo
	public String operatorName;// 运营商名称
	public double stationLat;// 电站纬度
	public double stationLng;// 电站经度
	public double stationLatBD;// 电站纬度_百度
	public double stationLngBD;// 电站经度_百度
	public String stationName;// 电站名称
	public int stationType;
	/**
	 * No serialVersionUID is declared, so renaming fields such as busineHour changes the
	 * serialized form.
	 */
	public int isPaySupported;
	public String electricityFee;// 电费
	public String serviceFee;// 服务费
	public String parkFee;// 停车费
	public int parkNums;// 停车数
	public String minElectricityPrice;// 最小电费
	public String address;// 地址
	public String busineHour;// 营业时间
	public String distance;// 距离当前位置距离
	public String constructionDesc;// 建设场所
	public String payment;// 支付方式
	public String minElectricityPriceStr;
	public int directTotal;// 直流电桩总数
	public int directAvaliable;// 直流电桩可用数目
	public int alternatingTotal;// 交流电桩总数
	public int alternatingAvaliable;// 交流电桩可用数目
	public String siteGuide;// 站点指南
	public int isFavorite;// 是否已经收藏
}
