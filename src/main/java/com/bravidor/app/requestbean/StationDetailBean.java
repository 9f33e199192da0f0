/*
 * Request holder for one station's details, keyed by operator and station ids, with coordinates.
 */
package com.bravidor.app.requestbean;

public class StationDetailBean {
    public String operatorId;
    public String stationId;
    public double latitude;
    public double longitude;
}
