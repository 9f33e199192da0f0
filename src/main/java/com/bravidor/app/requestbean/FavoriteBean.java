/*
 * Request holder naming a station and operator, plus an integer operation type.
 */
package com.bravidor.app.requestbean;

public class FavoriteBean {
    public String stationId;
    public String operatorId;
    public int operationType;
}
