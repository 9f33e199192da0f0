/*
 * Serializable subset of station data: station and operator ids, coordinates and stationType.
 */
package com.bravidor.app.bean;

import java.io.Serializable;

public class MapDetailsBean implements Serializable {
    public String stationId;
    public String operatorId;
    public double stationLat;
    public double stationLng;
    public int stationType;
}
