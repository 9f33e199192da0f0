/*
 * Serializable record of one car: brand id and logo, model id and name, engine number, VIN,
 * licence plate and licence location id and name. carType defaults to 1, which stays if parsed
 * data lacks that field.
 */
package com.bravidor.app.bean;

import java.io.Serializable;

public class APICarInfo implements Serializable {
	private final static long serialVersionUID = 1L;
	public String brandId;
	public String brandLogo;
	public int carType = 1;
	public String carId;
	public String carEngineNo;
	public String carVin;
	public String carModelId;
	public String carModelName;
	public String licensePlate;
	public String licenseLocationId;
	public String licenseLocationName;
}
