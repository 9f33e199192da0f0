/*
 * Serializable station summary: operator, id, name, type, status, direct and alternating totals
 * and available counts, coordinates in two forms, distance, aggregation counts, price strings and
 * payment. Equality depends on coordinates alone, not on ids.
 */
package com.bravidor.app.bean;

import java.io.Serializable;

/**
 * 周边电桩信息
 */
public class StationBase implements Serializable {
	public String operatorId;
	public String operatorLogo;
	public String operatorName;
	public String stationId;
	public String stationName;
	public int stationType;
	public String stationStatusDesc;
	public int directTotal;
	public int directAvaliable;
	public int alternatingTotal;
	public int alternatingAvaliable;
	public double stationLat;
	public double stationLng;
	public double stationLatBD;
	public double stationLngBD;
	public String distance;
	public int isAggregate;
	public int privateStationQty;
	public int publicStationQty;
	public int totalStationQty;
	public String minElectricityPriceStr;
	public String address;
	public String electricityFee;
	public String serviceFee;
	public String parkFee;
	public String payment;

	/**
	 * Compares stationLat and stationLng with ==, so only exact matches count. For example, two
	 * entries at 30.5, 114.3 with different stationIds are equal. Any non-StationBase argument,
	 * including null, falls to Object.equals and yields false.
	 */
	@Override
	public boolean equals(Object object) {
		boolean equals = false;
		if (object instanceof StationBase) {
			StationBase otherBriefInfo = (StationBase) object;
			equals = this.stationLng == otherBriefInfo.stationLng
				&& this.stationLat == otherBriefInfo.stationLat;
		} else {
			equals = super.equals(object);
		}
		return equals;
	}

}
