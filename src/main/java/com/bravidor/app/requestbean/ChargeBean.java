/*
 * Request holder carrying only a charge sequence string in one public field.
 */
package com.bravidor.app.requestbean;

public class ChargeBean {
    public String chargeSeq;
}
