/*
 * Request holder for a paged list with consumeMoney, qnaType and couponType filters.
 */
package com.bravidor.app.requestbean;

public class ListBean {
    public double consumeMoney;
    public int pageNum;
    public int pageSize;
    public String qnaType;
    public String couponType;
}
