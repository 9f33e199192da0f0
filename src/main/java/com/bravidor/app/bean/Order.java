/*
 * Serializable order row: charge sequence, operator and station ids and names, totals and times as
 * strings. Here orderState is an int, while APIChargingOrder keeps it as a String.
 */
package com.bravidor.app.bean;

import java.io.Serializable;

public class Order implements Serializable {
    public String chargeSeq;
    public String operatorId;
    public String operatorName;
    public String operatorLogo;
    public String stationId;
    public String stationName;
    public int orderState;
    public String orderStateStr;
    public String totalElect;
    public String totalMoney;
    public String startTime;
    public String endTime;
}
