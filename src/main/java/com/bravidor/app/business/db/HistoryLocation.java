package com.bravidor.app.business.db;

import java.io.Serializable;

/**
 * One search-history row whose fields match the HistoryInfo columns name, lat, lng and city.
 * Serializable, so renaming or removing fields breaks reading back earlier serialized copies.
 */
public class HistoryLocation implements Serializable {
    // 名称
    private String name;
    // 纬度
    private double lat;
    // 经度
    private double lng;
    // 城市
    private String city;

    /**
     * The table's id is not kept here, so rows read back carry no id and deletion goes by name.
     */
    public HistoryLocation(String name, double lat, double lng, String city) {
        this.name = name;
        this.lat = lat;
        this.lng = lng;
        this.city = city;
    }

    /**
     * @return the city
     */
    public String getCity() {
        return city;
    }

    /**
     * @return the lat
     */
    public double getLat() {
        return lat;
    }

    /**
     * @return the lng
     */
    public double getLng() {
        return lng;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param city
     *            the city to set
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * @param lat
     *            the lat to set
     */
    public void setLat(double lat) {
        this.lat = lat;
    }

    /**
     * @param lng
     *            the lng to set
     */
    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

}
