/*
 * Serializable snapshot of a charge session: sequence, equipment and connector ids, voltage,
 * current, fees, elapsed time, soc, energy, power and order state.
 */
package com.bravidor.app.bean;

import java.io.Serializable;

public class APIChargingQuery implements Serializable {
	public String chargeSeq;
	public String equipmentId;
	public String connectorId;
	public double voltage;
	public double current;
	public double chargingFee;
	public double serviceMoney;
	public int chargingTime;
	public String soc;
	public double elect;
	public double power;
	public String orderState;
}
