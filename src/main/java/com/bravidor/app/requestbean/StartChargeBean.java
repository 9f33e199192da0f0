/*
 * Request holder naming the operator and connector used to start a charge.
 */
package com.bravidor.app.requestbean;

public class StartChargeBean {
    public String operatorId;//运营商编号
    public String connectorId;//枪编号
}
