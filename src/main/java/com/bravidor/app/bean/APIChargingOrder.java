/*
 * Serializable view of one charging order: operator contact details, station identity, address and
 * coordinates, equipment and connector ids, money figures and charge times, with orderState
 * carried next to its text form orderStateStr.
 */
package com.bravidor.app.bean;

import java.io.Serializable;

public class APIChargingOrder implements Serializable {
    public String operatorId;
    public String operatorName;
    public String operatorTel;
    public String operatorLogo;
    public String receiptTel;
    public String orderState;
    public String orderStateStr;
    public String chargingTimeStr;
    public String stationName;
    public String stationId;
    public String stationAddress;
    public double stationLat;
    public double stationLng;
    public String equipmentId;
    public String connectorId;
    public int stationType;
    public String electricityFee;
    public String serviceMoney;
    public String elect;
    public String paidMoney;
    public String discountMoney;
    /**
     * Unlike the String amounts above, balanceMoney and money are doubles, so they can be used in
     * arithmetic without parsing text first.
     */
    public double balanceMoney;
    public double money;
    public String equipmentType;
    public String chargeTime;
    public String startTime;
    public String endTime;
    public String chargeSeq;
    public String chargingFee;

}
