/*
 * Request holder for a paged list query around a latitude and longitude.
 */
package com.bravidor.app.requestbean;

public class FavoriteListBean {
    public double latitude;
    public double longitude;
    public int pageSize;
    public int pageNum;
}
