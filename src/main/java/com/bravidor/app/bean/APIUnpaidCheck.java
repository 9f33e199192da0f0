/*
 * Serializable result carrying a single chargeSeq string.
 */
package com.bravidor.app.bean;

import java.io.Serializable;

public class APIUnpaidCheck implements Serializable {
    private final static long serialVersionUID = 1L;
    public String chargeSeq;
}
