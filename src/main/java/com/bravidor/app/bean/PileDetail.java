/*
 * Serializable connector-level detail: operator, station name, html5Url, equipment and connector
 * ids, the current chargeSeq, connector status, the electricity, service and parking fees, and
 * business hours, all held as strings.
 */
package com.bravidor.app.bean;

import java.io.Serializable;

/**
 * 充电桩详情页的电桩信息
 */
public class PileDetail implements Serializable {
	public String operatorId;
	public String operatorName;
	public String operatorLogo;
	public String stationName;
	public String html5Url;
	public String equipmentType;
	public String equipmentId;
	public String connectorId;
	public String chargeSeq;
	public String connectorStatus;
	public String electricityFee;
	public String serviceFee;
	public String parkFee;
	public String businessHour;

}
